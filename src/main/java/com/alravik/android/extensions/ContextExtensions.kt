package com.alravik.android.extensions

import android.content.Context

/**
 * The installed version name, as the manifest gives it.
 */
fun Context.getAppVersion(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
