package com.alravik.android.news.scoreboard

import com.alravik.android.content.news.nativescores.entities.NativeEvent
import java.io.Serializable

/**
 * A followed game: its score, both teams and when it was last updated.
 */
interface LiveEvent : Serializable {
    val event: NativeEvent?
    val homeTag: LiveEventTag?
    val awayTag: LiveEventTag?
    val update: String
    val league: String?
}
