/*
 * Cancel handles for loads; submitting a retrofit request yields one.
 */
package com.alravik.android.content

interface CancelableRequest {
    fun cancel()

    fun isCanceled(): Boolean
}

interface CancelableRetrofitRequest : CancelableRequest {
    fun submit(): CancelableRequest
}
