/*
 * Score data for one game; Jackson builds NativeEventImpl whenever this interface is the target
 * type.
 */
package com.alravik.android.content.news.nativescores.entities

import com.alravik.android.content.news.nativescores.impl.NativeEventImpl
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.io.Serializable

/**
 * A game's score.
 */
@JsonDeserialize(`as` = NativeEventImpl::class)
interface NativeEvent : Serializable {
    val eventId: String?
    val homeScore: Int
    val awayScore: Int
    val status: String?
}
