/*
 * Background update of the headlines widgets. For each placed widget it finds the saved section by
 * display name in nav_config, loads that section's front synchronously, and writes the section
 * name and top headlines into the widget. A widget whose front does not arrive keeps its old view
 * and marks the whole run failed, but the other widgets are still updated.
 */
package com.alravik.android.news.features.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.Log
import android.widget.RemoteViews
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.Front
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.utils.PreferencesManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Loads each widget's section front and shows its headlines.
 */
open class WidgetWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    open fun getWidgetProviderClass(): Class<*> = USATodayWidgetProvider::class.java

    override fun doWork(): Result {
        val context = applicationContext
        val manager = AppWidgetManager.getInstance(context)
        // Read once per run and shared by every widget's lookup.
        val modules = NewsContent.getNavigation(context, R.raw.nav_config).allModules
        var loaded = true
        for (appWidgetId in manager.getAppWidgetIds(ComponentName(context, getWidgetProviderClass()))) {
            val displayName = PreferencesManager.getWidgetSection(context, appWidgetId)
            // Widgets with no saved section, or whose saved name no longer matches a module with a
            // section, are skipped and do not fail the run.
            val module = modules.firstOrNull { it.displayName == displayName && it.section != null } ?: continue
            val front = loadFront(module.section!!)
            if (front == null) {
                loaded = false
                continue
            }
            val views = RemoteViews(context.packageName, R.layout.widget_headlines)
            views.setTextViewText(R.id.widget_section, module.displayName)
            // At most four headlines, one per line: a front of six stories shows its first four,
            // joined by three line breaks.
            views.setTextViewText(R.id.widget_stories, front.stories.take(MAX_HEADLINES).joinToString("\n") { it.headline })
            manager.updateAppWidget(appWidgetId, views)
        }
        // Failure is reported if any widget's front was missing.
        return if (loaded) Result.success() else Result.failure()
    }

    /**
     * The section's front, a cached one when the load fails, or null.
     */
    private fun loadFront(section: String): Front? {
        // The worker thread blocks here until the listener answers or the timeout passes, which
        // turns the callback load into a return value.
        val done = CountDownLatch(1)
        var front: Front? = null
        ContentRetriever.getFront(applicationContext, section, ContentRetriever.CachePolicy.PREFER_FRESH,
                object : ContentRetrievalListener<Front> {
                    override fun onResponse(result: Front) {
                        front = result
                        done.countDown()
                    }

                    override fun onError(error: Throwable) {
                        Log.w(TAG, "Could not load $section", error)
                        done.countDown()
                    }
                })
        // The await result is ignored: when 60 seconds pass without an answer, whatever front
        // holds then is returned, usually null.
        done.await(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        return front
    }

    companion object {
        private const val TAG = "WidgetWorker"
        private const val MAX_HEADLINES = 4
        private const val LOAD_TIMEOUT_SECONDS = 60L
    }
}
