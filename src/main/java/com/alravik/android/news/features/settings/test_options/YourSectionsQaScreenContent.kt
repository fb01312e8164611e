/*
 * Composable that hosts the view-based section manager, creating one ManageSectionsView with the
 * Compose context.
 */
package com.alravik.android.news.features.settings.test_options

import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.alravik.android.news.yoursections.views.ManageSectionsView

/**
 * The Your Sections screen: ManageSectionsView inside Compose.
 */
@Composable
fun YourSectionsQaScreenContent() {
    AndroidView(factory = { ManageSectionsView(it) })
}
