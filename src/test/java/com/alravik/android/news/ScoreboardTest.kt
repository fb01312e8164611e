/*
 * Drives ScoreboardService against a local ScoreServer that loads games.json and listens on the
 * port from scores_url. Score updates arrive over a WebSocket on another thread. So awaitTitle
 * polls the foreground notification, idling the main looper, for up to ten seconds. One test walks
 * through the sequence: add a game, change its score, add a second game, switch with NEXT, send an
 * ADD the service must ignore, then CLOSE twice until the service stops itself.
 */
package com.alravik.android.news

import android.app.Notification
import android.content.Intent
import android.os.Looper
import com.alravik.android.content.news.nativescores.impl.NativeEventImpl
import com.alravik.android.news.scoreboard.ScoreboardService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ScoreServer
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class ScoreboardTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * startAndWait blocks until onStart releases the latch, so the service cannot connect before
     * the server listens.
     */
    private val server = ScoreServer(URI(context.getString(R.string.scores_url)).port,
            File(javaClass.getResource("/games.json")!!.toURI())).apply { startAndWait() }
    /**
     * Set up after the server has started. Commands go straight to onStartCommand instead of
     * through startService.
     */
    private val service = Robolectric.setupService(ScoreboardService::class.java)

    @After
    fun stopServer() {
        // Stopping frees the port for the next test's server.
        server.stop(1000)
    }

    private fun game(id: String) = NativeEventImpl().apply { eventId = id }

    private fun send(intent: Intent) {
        service.onStartCommand(intent, 0, 1)
    }

    /**
     * Returns null while there is no foreground notification yet, so awaitTitle keeps polling
     * instead of failing.
     */
    private fun title(): String? = shadowOf(service).lastForegroundNotification
            ?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    /** Waits for the scores server's messages to reach the notification. */
    private fun awaitTitle(expected: String) {
        // The loop ends as soon as the title matches. Otherwise it ends at the deadline, and the
        // assert below reports the last title seen.
        val deadline = System.currentTimeMillis() + 10_000
        while (title() != expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(expected, title())
    }

    @Test
    fun notificationFollowsLiveScores() {
        send(ScoreboardService.getIntent(context, game("g1"), "NCAAF"))
        awaitTitle("Aggies 0 – Miners 0")

        // Sets homeScore 7 and awayScore 3. The expected title "Aggies 3 – Miners 7" puts the away
        // side first.
        server.score("g1", 7, 3, "2nd Qtr")
        awaitTitle("Aggies 3 – Miners 7")
        assertTrue(shadowOf(service).lastForegroundNotification.extras.getCharSequence(Notification.EXTRA_TEXT)!!.startsWith("2nd Qtr"))
        assertEquals(listOf("NEXT", "REFRESH", "CLOSE"), shadowOf(service).lastForegroundNotification.actions.map { it.title.toString() })

        send(ScoreboardService.getIntent(context, game("g2"), "NHL"))
        awaitTitle("Coyotes 1 – Rhinos 2")

        // NEXT needs no server round trip, so the title is checked at once and shows g1's last
        // score.
        send(Intent(context, ScoreboardService::class.java).setAction(ScoreboardService.NEXT_ACTION))
        assertEquals("Aggies 3 – Miners 7", title())

        // An ADD without a league changes nothing.
        send(Intent(context, ScoreboardService::class.java).setAction(ScoreboardService.ADD_ACTION)
                .putExtra(ScoreboardService.EVENT_KEY, game("g3")))
        assertEquals(2, service.viewModel.events.size)

        // The first CLOSE leaves g2 shown. The second, with one game left, makes the service stop
        // itself.
        send(Intent(context, ScoreboardService::class.java).setAction(ScoreboardService.CLOSE_ACTION))
        assertEquals("Coyotes 1 – Rhinos 2", title())
        send(Intent(context, ScoreboardService::class.java).setAction(ScoreboardService.CLOSE_ACTION))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
