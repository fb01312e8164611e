/*
 * Subclasses the shared widget worker so its work targets USATodayWidgetProvider, the same class
 * the job service in this package returns.
 */
package com.belnelin.providers.elpasotimes.news.ui.widget

import android.content.Context
import androidx.work.WorkerParameters

class WidgetWorker(context: Context, params: WorkerParameters) : com.alravik.android.news.features.widget.WidgetWorker(context, params) {
  override fun getWidgetProviderClass(): Class<*> {
    return USATodayWidgetProvider::class.java
  }
}
