/*
 * Tests the headlines widget from end to end. A ContentApiServer on content_api_url's port answers
 * from a stories JSON file. serve swaps that file mid-test by restarting the server. Creating a
 * widget must schedule one periodic WidgetJobService job. The config activity picks a section and
 * returns the widget id. Later WidgetJobService runs refresh the headlines. After the server is
 * gone, the last loaded headlines must stay and the "widget-update" work must still end as
 * SUCCEEDED. A second test checks that the config screen cancels without a widget id.
 */
package com.alravik.android.news

import android.app.Activity
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.belnelin.providers.elpasotimes.news.ui.widget.USATWidgetConfigActivity
import com.belnelin.providers.elpasotimes.news.ui.widget.USATodayWidgetProvider
import com.belnelin.providers.elpasotimes.news.ui.widget.WidgetJobService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ContentApiServer
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val context = RuntimeEnvironment.getApplication()
    private val port = URI(context.getString(R.string.content_api_url)).port
    private val manager = AppWidgetManager.getInstance(context)
    /**
     * Nullable so a test can run with no server. Both serve and stopServer stop whichever one is
     * current.
     */
    private var server: ContentApiServer? = null

    init {
        // Runs in the constructor, before any test touches WorkManager. The synchronous executor
        // runs enqueued work on the calling thread, so its state can be read right after.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).setExecutor(SynchronousExecutor()).build())
    }

    private fun serve(stories: String) {
        // The old server must release the port before a new one binds it.
        server?.stop()
        // ContentApiServer reads stories from a file, so the text is written to a temporary one.
        val file = File.createTempFile("stories", ".json").apply { writeText(stories); deleteOnExit() }
        server = ContentApiServer(port, file).apply { start() }
    }

    @After
    fun stopServer() {
        server?.stop()
    }

    private fun headlines(widgetId: Int): String {
        // Idles first so that pending widget updates reach the view read from the shadow manager.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(manager).getViewFor(widgetId).findViewById<TextView>(R.id.widget_stories).text.toString()
    }

    /**
     * single fails unless exactly one work entry exists under that unique name.
     */
    private fun lastWorkState() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("widget-update").get().single().state

    @Test
    fun configuredWidgetShowsItsSectionsHeadlines() {
        serve(javaClass.getResource("/stories.json")!!.readText())
        // Adding the widget must leave exactly one pending job, and that job is checked below.
        val widgetId = shadowOf(manager).createWidget(USATodayWidgetProvider::class.java, R.layout.widget_headlines)
        val refresh = context.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(WidgetJobService::class.java.name, refresh.service.className)
        assertTrue(refresh.isPeriodic)

        val config = Robolectric.buildActivity(USATWidgetConfigActivity::class.java,
                Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get()
        val sections = config.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Looks up the position of "Sports" instead of assuming a fixed index.
        shadowOf(sections).performItemClick((0 until sections.adapter.count).first { sections.adapter.getItem(it) == "Sports" })
        // The configuration must hand back RESULT_OK with the same widget id, then finish.
        assertEquals(Activity.RESULT_OK, shadowOf(config).resultCode)
        assertEquals(widgetId, shadowOf(config).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertTrue(config.isFinishing)

        // Expects the headlines of the section picked above, from stories.json, joined by
        // newlines.
        assertEquals("Miners win home opener\nHigh school playoffs set\nLocal runner qualifies", headlines(widgetId))
        assertEquals("Sports", shadowOf(manager).getViewFor(widgetId).findViewById<TextView>(R.id.widget_section).text.toString())

        serve("""{"sports":[{"headline":"Miners sign new coach"}]}""")
        // Runs the refresh directly, with null job parameters.
        Robolectric.setupService(WidgetJobService::class.java).onStartJob(null)
        assertEquals("Miners sign new coach", headlines(widgetId))

        // With the server gone, the front kept from the last load stands in.
        server?.stop()
        // Nulled so that stopServer does not stop it a second time.
        server = null
        Robolectric.setupService(WidgetJobService::class.java).onStartJob(null)
        assertEquals("Miners sign new coach", headlines(widgetId))
        assertEquals(WorkInfo.State.SUCCEEDED, lastWorkState())
    }

    @Test
    fun configStartedWithoutWidgetIdCancels() {
        // The intent has no EXTRA_APPWIDGET_ID.
        val config = Robolectric.buildActivity(USATWidgetConfigActivity::class.java, Intent()).setup().get()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).resultCode)
        assertTrue(config.isFinishing)
    }
}
