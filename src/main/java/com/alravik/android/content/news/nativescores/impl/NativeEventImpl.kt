/*
 * Jackson-filled game score; absent scores stay 0, unknown fields are skipped, and the fixed
 * serialVersionUID keeps the serialized form's version constant.
 */
package com.alravik.android.content.news.nativescores.impl

import com.alravik.android.content.news.nativescores.entities.NativeEvent
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class NativeEventImpl : NativeEvent {
    override var eventId: String? = null
    override var homeScore: Int = 0
    override var awayScore: Int = 0
    override var status: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
