/*
 * Holds the followed games and which one is shown; index always points into the list, or is 0 when
 * the list is empty.
 */
package com.alravik.android.news.scoreboard

import android.app.Service
import android.content.Context

internal class ScoreboardViewModel(service: Service) : ScoreboardContract.ViewModel {
    private val games = mutableListOf<LiveEvent>()
    private var index = 0

    override val events: List<LiveEvent>
        get() = games.toList()

    override val current: LiveEvent?
        get() = games.getOrNull(index)

    override fun onAdd(event: LiveEvent, context: Context) {
        // Games are matched by eventId, so two games without an id count as the same game.
        val at = games.indexOfFirst { it.event?.eventId == event.event?.eventId }
        if (at >= 0) {
            games[at] = event
        } else {
            // A newly followed game is shown first.
            games.add(event)
            index = games.lastIndex
        }
    }

    override fun onNext(): Boolean {
        if (games.size < 2) {
            return false
        }
        // Wraps around: with three games, index 2 moves to 0.
        index = (index + 1) % games.size
        return true
    }

    override fun onClose(): Boolean {
        if (games.isNotEmpty()) {
            games.removeAt(index)
        }
        // Closing the last game in the list goes back to the first: removing index 2 of 3 leaves
        // index 0.
        if (index >= games.size) {
            index = 0
        }
        return games.isEmpty()
    }

    override fun onStartCommand(): Int = Service.START_NOT_STICKY

    override fun onTaskRemoved(): Boolean = games.isEmpty()

    override fun onDestroy() {
        games.clear()
        index = 0
    }
}
