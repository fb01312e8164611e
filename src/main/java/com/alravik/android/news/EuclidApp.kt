package com.alravik.android.news

import android.app.Application
import android.content.BroadcastReceiver
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import com.alravik.android.news.receiver.PushIntentReceiver

/**
 * Base Application of every site; the site names its push receiver through getIntentReceiver.
 */
abstract class EuclidApp : Application(), Configuration.Provider {

    // WorkManager starts on demand with this configuration (its start-up provider is not merged in).
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Pushes are broadcast inside the app, so the receiver is not exported.
        ContextCompat.registerReceiver(this, getIntentReceiver().getDeclaredConstructor().newInstance(),
                IntentFilter(PushIntentReceiver.ACTION_PUSH_RECEIVED), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    protected abstract fun getIntentReceiver(): Class<out BroadcastReceiver>
}
