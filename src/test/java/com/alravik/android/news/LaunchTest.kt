/*
 * Checks app start under Robolectric. The application object is a LocalApplication that has
 * registered exactly one PushIntentReceiver instance at run time. Its filter carries the push
 * action constant. Launching LocalActivity then leaves a screen whose only text is "News".
 */
package com.alravik.android.news

import com.belnelin.providers.elpasotimes.news.receiver.PushIntentReceiver
import com.belnelin.providers.elpasotimes.news.ui.activity.LocalActivity
import com.belnelin.providers.elpasotimes.news.ui.activity.LocalApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherShowsSplashAndSiteReceiverIsRegistered() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is LocalApplication)
        // Only receivers registered in code are listed. Keeping the PushIntentReceiver instances
        // and expecting a size of 1 catches a receiver that is missing or registered twice.
        val registered = shadowOf(app).registeredReceivers.filter { it.broadcastReceiver is PushIntentReceiver }
        assertEquals(1, registered.size)
        // The action constant comes from the PushIntentReceiver class in
        // com.alravik.android.news.receiver, not from the imported class whose instances were
        // filtered.
        assertTrue(registered[0].intentFilter.hasAction(com.alravik.android.news.receiver.PushIntentReceiver.ACTION_PUSH_RECEIVED))

        val activity = Robolectric.buildActivity(LocalActivity::class.java).setup().get()
        // texts flattens every TextView under the content view, so a one-item list means no other
        // text is shown.
        assertEquals(listOf("News"), texts(activity.findViewById(android.R.id.content)))
    }
}
