/*
 * Periodic job that only broadcasts a widget update.
 */
package com.alravik.android.news.features.widget

import android.app.job.JobParameters
import android.app.job.JobService

/**
 * The widgets' periodic refresh.
 */
open class WidgetJobService : JobService() {

    open fun getWidgetProviderClass(): Class<*> = USATodayWidgetProvider::class.java

    override fun onStartJob(params: JobParameters?): Boolean {
        USATodayWidgetProvider.requestUpdate(this, getWidgetProviderClass())
        // false: the job ends now; loading happens in the worker that the update enqueues.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean = false
}
