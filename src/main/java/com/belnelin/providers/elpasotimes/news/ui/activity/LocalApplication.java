/*
 * Extends the shared application so its receiver hook returns this package's push receiver
 * subclass.
 */
package com.belnelin.providers.elpasotimes.news.ui.activity;

import android.content.BroadcastReceiver;

import com.alravik.android.news.EuclidApp;
import com.belnelin.providers.elpasotimes.news.receiver.PushIntentReceiver;

public class LocalApplication extends EuclidApp {

    @Override
    protected Class<? extends BroadcastReceiver> getIntentReceiver() {
        // Only the class object is returned; no receiver instance is created here.
        return PushIntentReceiver.class;
    }
}
