/*
 * Receives either a load's typed result or the error that stopped it.
 */
package com.alravik.android.content

interface ContentRetrievalListener<T> {
    fun onResponse(result: T)

    fun onError(error: Throwable)
}
