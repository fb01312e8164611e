package com.alravik.android.news.settings

import androidx.appcompat.app.AppCompatActivity
import com.alravik.android.news.utils.PreferencesManager

/**
 * Base of the settings screens: an action bar titled from the screen's label, and the app's preferences.
 */
open class SettingsActivity : AppCompatActivity() {

    val preferences by lazy { PreferencesManager(this) }

    fun setToolbarTitleDefault() {
        supportActionBar?.title = packageManager.getActivityInfo(componentName, 0).loadLabel(packageManager)
    }
}
