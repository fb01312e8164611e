/*
 * Renders the scoreboard as one notification under a fixed id. A loading note comes first; each
 * update then puts the view model's current game into a foreground notification. Its three buttons
 * send NEXT, REFRESH and CLOSE intents back to ScoreboardService. Every notification uses one
 * low-importance channel, and onDestroy cancels the notification by that id.
 */
package com.alravik.android.news.scoreboard

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.alravik.android.news.R

/**
 * The scoreboard's foreground notification: the current game, with NEXT, REFRESH and CLOSE.
 */
internal class ScoreboardView(
    private val service: Service,
    private val viewModel: ScoreboardContract.ViewModel
) : ScoreboardContract.View {

    override fun onUpdate() {
        // With no current game nothing is posted, so the previous notification stays.
        val live = viewModel.current ?: return
        // The same id each time makes startForeground replace the shown notification instead of
        // adding another.
        service.startForeground(NOTIFICATION_ID, gameNotification(live))
    }

    override fun onDestroy() {
        NotificationManagerCompat.from(service).cancel(NOTIFICATION_ID)
    }

    private fun gameNotification(live: LiveEvent): Notification {
        val game = live.event
        val away = live.awayTag?.displayName ?: service.getString(R.string.scoreboard_away)
        val home = live.homeTag?.displayName ?: service.getString(R.string.scoreboard_home)
        // Away Lions with 3 and home Tigers with 1 give the title "Lions 3 – Tigers 1". Missing
        // tags fall back to the away and home strings, and a missing event shows 0 for both.
        return builder(service)
                .setContentTitle("$away ${game?.awayScore ?: 0} – $home ${game?.homeScore ?: 0}")
                .setContentText("${game?.status ?: ""} · ${live.update}")
                .setOngoing(true)
                .addAction(0, service.getString(R.string.scoreboard_next), action(ScoreboardService.NEXT_ACTION))
                .addAction(0, service.getString(R.string.scoreboard_refresh), action(ScoreboardService.REFRESH_ACTION))
                .addAction(0, service.getString(R.string.scoreboard_close), action(ScoreboardService.CLOSE_ACTION))
                .build()
    }

    /**
     * The action string's hash is the request code, so the three buttons get distinct
     * PendingIntents; UPDATE_CURRENT refreshes the intent of an existing one.
     */
    private fun action(action: String): PendingIntent = PendingIntent.getService(service, action.hashCode(),
            Intent(service, ScoreboardService::class.java).setAction(action),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

    companion object {
        private const val CHANNEL_ID = "scoreboard"
        const val NOTIFICATION_ID = 4100

        /**
         * Shown while the first scores load.
         */
        fun loadingNotification(context: Context) {
            // Posted with notify, not startForeground, under the same id the game notification
            // later replaces.
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID,
                    builder(context).setContentTitle(context.getString(R.string.scoreboard_loading)).build())
        }

        private fun builder(context: Context): NotificationCompat.Builder {
            // Creating a channel whose id already exists keeps the existing channel, so every
            // build can call this.
            NotificationManagerCompat.from(context).createNotificationChannel(
                    NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                            .setName(context.getString(R.string.scoreboard_channel))
                            .build())
            // OnlyAlertOnce stops later score updates under the same id from alerting again.
            return NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_scoreboard)
                    .setOnlyAlertOnce(true)
        }
    }
}
