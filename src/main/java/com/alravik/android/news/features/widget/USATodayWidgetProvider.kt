/*
 * Schedules widget work. Each update replaces any pending widget-update work with a fresh one-time
 * run of the worker class and schedules the periodic refresh job again. Removing the last widget
 * cancels that job. requestUpdate is the broadcast that the config screen and the job service use
 * to start this cycle.
 */
package com.alravik.android.news.features.widget

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

/**
 * The headlines widget: each update loads the widgets' sections through getWidgetWorkerClass, and
 * while widgets exist the job service of getWidgetJobServiceClass refreshes them periodically.
 */
open class USATodayWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // REPLACE keeps a single queued load: a newer update cancels an unfinished one instead of
        // running alongside it.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.from(getWidgetWorkerClass()))
        // Scheduling under the same job id replaces the earlier job, so repeated updates keep one
        // periodic refresh.
        val refresh = JobInfo.Builder(REFRESH_JOB_ID, ComponentName(context, getWidgetJobServiceClass()))
                .setPeriodic(REFRESH_INTERVAL)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build()
        context.getSystemService(JobScheduler::class.java).schedule(refresh)
    }

    override fun onDisabled(context: Context) {
        context.getSystemService(JobScheduler::class.java).cancel(REFRESH_JOB_ID)
    }

    protected open fun getWidgetWorkerClass(): Class<out WidgetWorker> = WidgetWorker::class.java

    protected open fun getWidgetProviderClass(): Class<*> = USATodayWidgetProvider::class.java

    protected open fun getWidgetJobServiceClass(): Class<*> = WidgetJobService::class.java

    companion object {
        const val REFRESH_JOB_ID = 7001
        /**
         * Thirty minutes: 30 × 60 × 1000 = 1800000 ms.
         */
        private const val REFRESH_INTERVAL = 30 * 60 * 1000L
        private const val WORK_NAME = "widget-update"

        /**
         * Asks the provider to update all its widgets.
         */
        @JvmStatic
        fun requestUpdate(context: Context, providerClass: Class<*>) {
            // Ids of all widgets placed for the given provider; an empty array when there are
            // none.
            val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, providerClass))
            // The intent is explicit, so only that provider class receives the update.
            context.sendBroadcast(Intent(context, providerClass)
                    .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids))
        }
    }
}
