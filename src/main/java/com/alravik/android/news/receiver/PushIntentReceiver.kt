/*
 * Stores each received push in the recap repository, rebuilt as a PushMessage from the broadcast's
 * extras.
 */
package com.alravik.android.news.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alravik.android.notificationrecap.repository.NotificationsRepository
import com.urbanairship.push.PushMessage

/**
 * Keeps each push that arrives for the notification recap.
 */
open class PushIntentReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without extras is dropped.
        intent.extras?.let { NotificationsRepository.save(context, PushMessage(it)) }
    }

    companion object {
        /**
         * The action that EuclidApp's receiver filter listens for.
         */
        const val ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED"
    }
}
