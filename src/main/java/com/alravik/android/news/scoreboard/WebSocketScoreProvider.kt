/*
 * Keeps one WebSocket to the scores server, opened lazily by refresh on ContentRetriever's shared
 * OkHttp client. Messages are parsed on OkHttp's thread, and only the view-model and view updates
 * are posted to the main looper. A failed connection is forgotten, so the next refresh opens a new
 * one.
 */
package com.alravik.android.news.scoreboard

import android.app.Service
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.Parser
import com.alravik.android.news.R
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.io.IOException

/**
 * Live scores from the scores server: subscribes to the followed games and hands each change to
 * the view model.
 */
internal class WebSocketScoreProvider(
    private val viewModel: ScoreboardContract.ViewModel,
    private val service: Service,
    private val view: ScoreboardContract.View
) : ScoreboardContract.ScoreProvider {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var socket: WebSocket? = null

    private val listener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val live = try {
                Parser.getObjectMapper().readValue(text, LiveEventImpl::class.java)
            } catch (e: IOException) {
                Log.w(TAG, "Not a game: $text", e)
                return
            }
            mainHandler.post {
                // A game the user closed is no longer followed.
                if (viewModel.events.any { it.event?.eventId == live.event?.eventId }) {
                    // onAdd runs only for games already in the list, so a server message never
                    // adds a new game.
                    viewModel.onAdd(live, service)
                    view.onUpdate()
                }
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.w(TAG, "Scores connection failed", t)
            // The check runs on the main thread and compares by identity, so a failure of an older
            // socket cannot clear a newer one.
            mainHandler.post { if (socket === webSocket) socket = null }
        }
    }

    /**
     * Subscribes to the followed games; the server answers with their current scores.
     */
    override fun refresh() {
        val ids = viewModel.events.mapNotNull { it.event?.eventId }
        // For games a and b this sends {"subscribe":["a","b"]}; games without an id are left out.
        val subscription = Parser.getObjectMapper().writeValueAsString(mapOf("subscribe" to ids))
        (socket ?: connect()).send(subscription)
    }

    private fun connect(): WebSocket {
        val request = Request.Builder().url(service.getString(R.string.scores_url)).build()
        return ContentRetriever.getOkHttpClient().newWebSocket(request, listener).also { socket = it }
    }

    override fun stop() {
        // 1000 is the WebSocket normal-closure code; the socket is dropped so the next refresh
        // reconnects.
        socket?.close(NORMAL_CLOSURE, null)
        socket = null
    }

    override fun onDestroy() = stop()

    companion object {
        private const val TAG = "WebSocketScoreProvider"
        private const val NORMAL_CLOSURE = 1000
    }
}
