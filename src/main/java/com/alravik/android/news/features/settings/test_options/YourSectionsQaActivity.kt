/*
 * Hosts the Compose content YourSectionsQaScreenContent as the entire UI of an activity, with no
 * other setup.
 */
package com.alravik.android.news.features.settings.test_options

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity

/**
 * QA-only Activity for testing the "Your Sections" screen.
 */
class YourSectionsQaActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContent { YourSectionsQaScreenContent() }
  }
}
