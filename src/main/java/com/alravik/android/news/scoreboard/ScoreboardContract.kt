package com.alravik.android.news.scoreboard

import android.content.Context

internal interface ScoreboardContract {

    interface ViewModel {
        /** The followed games. */
        val events: List<LiveEvent>

        /** The game the notification shows. */
        val current: LiveEvent?

        /** Adds a game, or replaces the one with the same event id. */
        fun onAdd(event: LiveEvent, context: Context)

        /** Moves to the next game; true when the view must change. */
        fun onNext(): Boolean

        /** Drops the current game; true when none are left. */
        fun onClose(): Boolean

        fun onStartCommand(): Int

        /** True when the service should stop with the app's task. */
        fun onTaskRemoved(): Boolean

        fun onDestroy()
    }

    interface View {
        fun onUpdate()

        fun onDestroy()
    }

    interface ScoreProvider {
        fun refresh()

        fun stop()

        fun onDestroy()
    }
}
