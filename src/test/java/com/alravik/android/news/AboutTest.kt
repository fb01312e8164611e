package com.alravik.android.news

import android.os.Looper
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.widget.TextView
import com.alravik.android.news.settings.ActivityAbout
import com.alravik.android.news.utils.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

// Instrumenting the screen's package hands its clock reads to Robolectric's clock, which the test advances.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.alravik.android.news.settings"])
class AboutTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own fully set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(ActivityAbout::class.java).setup().get()

    private fun holdSecondFinger(duration: Duration) {
        // Both events carry downTime and eventTime 0, so the hold length can only come from the
        // screen's own clock reads, which the advanced clock feeds.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN, 0f, 0f, 0))
        ShadowSystemClock.advanceBy(duration)
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP, 0f, 0f, 0))
        // Runs whatever the pointer-up posted, such as the toast and the preference write, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Defaults to false, so a flag that was never written reads as disabled.
     */
    private fun debugEnabled() = PreferenceManager.getDefaultSharedPreferences(activity)
            .getBoolean(PreferencesManager.DEBUG_SETTINGS_ENABLED, false)

    @Test
    fun showsVersionAndCopyrightOfThisYear() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        assertEquals("Version 7.13.0", activity.findViewById<TextView>(R.id.textViewVersion).text.toString())
        assertEquals("© $year News. All rights reserved.", activity.findViewById<TextView>(R.id.textViewCopyright).text.toString())
        assertEquals("About", activity.supportActionBar!!.title)
    }

    @Test
    fun fiveSecondHoldEnablesDebugSettings() {
        holdSecondFinger(Duration.ofSeconds(5))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congrats!"))
        assertTrue(debugEnabled())
    }

    @Test
    fun shorterHoldSavesNothing() {
        // One millisecond short of five seconds must give no toast at all and leave the flag
        // unset.
        holdSecondFinger(Duration.ofMillis(4999))
        assertNull(ShadowToast.getLatestToast())
        assertFalse(debugEnabled())
    }
}
