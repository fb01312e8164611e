/*
 * Points the shared widget job service at this package's widget provider class.
 */
package com.belnelin.providers.elpasotimes.news.ui.widget

class WidgetJobService : com.alravik.android.news.features.widget.WidgetJobService() {
  override fun getWidgetProviderClass(): Class<*> {
    return USATodayWidgetProvider::class.java
  }
}
