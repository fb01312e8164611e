/*
 * Reads and writes the default shared preferences: a debug flag, the set of chosen section names,
 * and one section name per widget keyed by widget id. Every write uses apply, so it is saved in
 * the background.
 */
package com.alravik.android.news.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's saved settings.
 */
class PreferencesManager(private val context: Context) {

    fun setDebugSettingsEnabled() {
        preferences(context).edit().putBoolean(DEBUG_SETTINGS_ENABLED, true).apply()
    }

    companion object {
        const val DEBUG_SETTINGS_ENABLED = "DEBUG_SETTINGS_ENABLED"
        private const val SELECTED_SECTIONS = "SELECTED_SECTIONS"
        /**
         * Joined with the widget id: widget 12 is stored under WIDGET_SECTION_12.
         */
        private const val WIDGET_SECTION = "WIDGET_SECTION_"

        private fun preferences(context: Context): SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)

        /**
         * The display names of the sections chosen under Your Sections.
         */
        @JvmStatic
        fun getSelectedSections(context: Context): Set<String> =
                preferences(context).getStringSet(SELECTED_SECTIONS, emptySet())!!.toSet()

        @JvmStatic
        fun setSelectedSections(context: Context, displayName: String) {
            // Stores a new set built from a copy of the current one plus the name; adding a name
            // already present leaves the set unchanged.
            preferences(context).edit().putStringSet(SELECTED_SECTIONS, getSelectedSections(context) + displayName).apply()
        }

        @JvmStatic
        fun removeSelectedSections(context: Context, displayName: String) {
            // Same read-and-rewrite; removing an absent name leaves the set unchanged.
            preferences(context).edit().putStringSet(SELECTED_SECTIONS, getSelectedSections(context) - displayName).apply()
        }

        /**
         * The display name of the section a home-screen widget shows.
         */
        @JvmStatic
        fun getWidgetSection(context: Context, appWidgetId: Int): String? =
                preferences(context).getString(WIDGET_SECTION + appWidgetId, null)

        @JvmStatic
        fun setWidgetSection(context: Context, appWidgetId: Int, displayName: String) {
            preferences(context).edit().putString(WIDGET_SECTION + appWidgetId, displayName).apply()
        }
    }
}
