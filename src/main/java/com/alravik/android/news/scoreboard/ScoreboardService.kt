/*
 * Runs the scoreboard shown in the notification area. Other code drives it by sending intents
 * whose action strings are defined in the companion object. onCreate builds a view model, a view
 * and a score provider that share state: the view wraps the view model, and the provider holds
 * both. onStartCommand routes each action to these three objects. The view model decides both when
 * the service stops and what restart mode the system is given.
 */
package com.alravik.android.news.scoreboard

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.widget.Toast
import com.alravik.android.content.news.nativescores.entities.NativeEvent
import com.alravik.android.content.news.nativescores.impl.NativeEventImpl
import java.io.Serializable
import java.util.Locale

internal class ScoreboardService : Service() {
    lateinit var viewModel: ScoreboardContract.ViewModel
    lateinit var view: ScoreboardContract.View
    lateinit var scoreProvider: ScoreboardContract.ScoreProvider

    /**
     * The order matters: the view needs the view model, and the provider needs both. The lateinit
     * fields throw if they are read before this method runs.
     */
    override fun onCreate() {
        super.onCreate()
        viewModel = ScoreboardViewModel(this)
        view = ScoreboardView(this, viewModel)
        scoreProvider = WebSocketScoreProvider(viewModel, this, view)
    }

    /**
     * Main driver for the ScoreboardService
     * @param intent Intent
     * @param flags Int
     * @param startId Int
     * @return Int
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent skips all dispatching, but the view model's restart mode is still
        // returned.
        intent?.run {
            when (action) {
                CLOSE_ACTION -> {
                    // When the view model agrees, the close action stops the provider, removes the
                    // foreground notification and stops the service. Otherwise it only redraws the
                    // view.
                    if (viewModel.onClose()) {
                        scoreProvider.stop()
                        stopForeground(true)
                        stopSelf()
                    } else {
                        view.onUpdate()
                    }
                }
                REFRESH_ACTION -> scoreProvider.refresh()
                NEXT_ACTION -> if (viewModel.onNext()) {
                    view.onUpdate()
                }
                ADD_ACTION -> {
                    // An add intent with no league extra is ignored.
                    getStringExtra(LEAGUE_KEY)?.let {
                        // The event extra must be a NativeEventImpl, or this cast throws.
                        val nativeEvent = getSerializableExtra(EVENT_KEY) as NativeEventImpl

                        // The league string was already lowercased by getIntent.
                        viewModel.onAdd(LiveEventImpl(nativeEvent, it), this@ScoreboardService)
                        view.onUpdate()
                        scoreProvider.refresh()
                    }
                }
            }
        }
        // The view model chooses the restart mode the system uses if the service is killed.
        return viewModel.onStartCommand()
    }

    /**
     * Task removed so stop if the view model agrees
     * @param rootIntent Intent?
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        if (viewModel.onTaskRemoved()) {
            stopSelf()
        }
    }

    /**
     * Returning null means clients can only start this service and cannot bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
        scoreProvider.onDestroy()
        view.onDestroy()
    }

    /**
     * Companion object to hold static information
     */
    companion object {
        private const val packageName = "com.alravik.android.news.action."
        var EVENT_KEY = "event_key"
        var LEAGUE_KEY = "league_key"
        var REFRESH_ACTION = "${packageName}REFRESH"
        var CLOSE_ACTION = "${packageName}CLOSE"
        var NEXT_ACTION = "${packageName}NEXT"
        var ADD_ACTION = "${packageName}ADD"
        /**
         * Set once per process, so the loading notification appears only on the first getIntent
         * call.
         */
        var started = false

        @JvmStatic
        fun getIntent(context: Context, event: NativeEvent, leagueName: String): Intent {

            // The toast is shown on every call, not only the first.
            Toast.makeText(context, "Scoreboard in Notifications Tray", Toast.LENGTH_LONG).show()

            if (!started) {
                ScoreboardView.loadingNotification(context)
                started = true
            }

            return Intent(context, ScoreboardService::class.java).apply {
                action = ADD_ACTION
                putExtra(EVENT_KEY, event as Serializable)
                // Lowercasing with Locale.ROOT keeps league keys the same whatever the device
                // locale is.
                putExtra(LEAGUE_KEY, leagueName.toLowerCase(Locale.ROOT))
            }
        }
    }
}
