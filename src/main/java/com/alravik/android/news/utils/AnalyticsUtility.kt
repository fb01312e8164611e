package com.alravik.android.news.utils

import android.content.Context
import android.util.Log

/**
 * Stand-in for the analytics service, which is not rebuilt here: each event is only logged.
 */
object AnalyticsUtility {

    @JvmStatic
    fun gaModuleOptionToggle(context: Context, module: String, action: String) {
        Log.i("AnalyticsUtility", "${context.packageName}: $module $action")
    }
}
