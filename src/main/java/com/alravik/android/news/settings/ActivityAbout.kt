package com.alravik.android.news.settings

import android.os.Bundle
import android.view.MotionEvent
import android.widget.TextView
import android.widget.Toast
import com.alravik.android.extensions.getAppVersion
import java.util.Calendar

class ActivityAbout : SettingsActivity() {
  /**
   * Time in milliseconds of the latest non-primary pointer press; it stays 0 until one occurs.
   */
  private var pointerDownTime = 0L

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.settings_about_activity)

    setToolbarTitleDefault()
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    displayAppInfo()
  }

  private fun displayAppInfo() {
    val appVersionTextView: TextView = findViewById(R.id.textViewVersion)
    val copyrightTextView: TextView = findViewById(R.id.textViewCopyright)

    val copyrightFormat = resources.getString(R.string.version_description_label)
    val versionFormat = resources.getString(R.string.version)
    val appVersion = applicationContext.getAppVersion()
    val year = Calendar.getInstance().get(Calendar.YEAR)
    // The year comes from the device clock in the default time zone.
    val copyright = copyrightFormat.replace("[YEAR]", year.toString())

    appVersionTextView.text = versionFormat.replace("[VERSION]", appVersion)
    copyrightTextView.text = copyright
  }

  // Holding a second pointer down for at least five seconds enables the debug settings.
  override fun onTouchEvent(ev: MotionEvent): Boolean {
    when (ev.actionMasked) {
      MotionEvent.ACTION_POINTER_DOWN -> pointerDownTime = System.currentTimeMillis()
      MotionEvent.ACTION_POINTER_UP -> {
        val currentTime = System.currentTimeMillis()
        // For example, a press at 1000 ms and a release at 6000 ms gives 5000, which meets the
        // threshold.
        if (currentTime - pointerDownTime >= 5000) {
          Toast.makeText(applicationContext, "Congrats! The Easter \uD83E\uDD5A is yours!", Toast.LENGTH_LONG).show()
          preferences.setDebugSettingsEnabled()
        }
      }
    }
    // Returns the base result, so the hold check never consumes the event.
    return super.onTouchEvent(ev)
  }
}
