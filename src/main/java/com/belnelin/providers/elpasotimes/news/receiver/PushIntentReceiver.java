/*
 * Reuses the shared push receiver unchanged, under this package's class name.
 */
package com.belnelin.providers.elpasotimes.news.receiver;

public class PushIntentReceiver extends com.alravik.android.news.receiver.PushIntentReceiver {
}
