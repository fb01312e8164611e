/*
 * Widget setup screen: it lists every nav_config section that has a content API name. Tapping one
 * saves its display name for the widget, triggers an update and returns the widget id as the
 * result.
 */
package com.alravik.android.news.features.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.utils.PreferencesManager

/**
 * Lets a new widget pick the section it shows.
 */
open class USATWidgetConfigActivity : Activity() {

    /**
     * Subclasses point the update broadcast at their own provider.
     */
    protected open fun getWidgetProviderClass(): Class<*> = USATodayWidgetProvider::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaving without a pick cancels the widget.
        setResult(RESULT_CANCELED)
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Without a widget id there is nothing to configure, so the activity closes with the
        // canceled result already set.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        // Modules without a section cannot load a front, so they are not offered; a tapped
        // position then indexes this filtered list directly.
        val modules = NewsContent.getNavigation(this, R.raw.nav_config).allModules.filter { it.section != null }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, modules.map { it.displayName })
        list.setOnItemClickListener { _, _, position, _ ->
            PreferencesManager.setWidgetSection(this, appWidgetId, modules[position].displayName)
            USATodayWidgetProvider.requestUpdate(this, getWidgetProviderClass())
            setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
            finish()
        }
        setContentView(list)
    }
}
