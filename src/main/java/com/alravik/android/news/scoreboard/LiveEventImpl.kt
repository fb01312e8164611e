/*
 * Holds one live event tracked by the scoreboard, filled either by Jackson through the annotated
 * setters or by the two-argument constructor. The update text is derived from an internal
 * timestamp rather than from the JSON.
 */
package com.alravik.android.news.scoreboard

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.news.nativescores.entities.NativeEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Live Event implementation
 */
@JsonIgnoreProperties(ignoreUnknown = true)
internal class LiveEventImpl : LiveEvent {

    @set:JsonProperty("event")
    override var event: NativeEvent? = null

    @set:JsonProperty("homeTag")
    override var homeTag: LiveEventTag? = null

    @set:JsonProperty("awayTag")
    override var awayTag: LiveEventTag? = null

    /**
     * The "hh" pattern gives a 12-hour clock with no AM or PM marker, so 1 AM and 1 PM both read
     * 01:00:00.
     */
    override val update: String
        get() = SimpleDateFormat("hh:mm:ss", Locale.US).format(updatedDate)

    @set:JsonProperty("league")
    override var league: String? = null

    /**
     * Set to the current time when the object is built, and nothing in this class changes it
     * later.
     */
    internal var updatedDate: Date = Date()

    internal constructor()

    constructor(event: NativeEvent, league: String) {
        this.event = event
        this.league = league
        this.updatedDate = Date()
    }

    companion object {
        private val serialVersionUID = 1L
    }
}
