/*
 * A team's name as Jackson reads it, serializable under a fixed version id.
 */
package com.alravik.android.news.scoreboard

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * A team of a live game.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveEventTag : Serializable {
    var displayName: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
