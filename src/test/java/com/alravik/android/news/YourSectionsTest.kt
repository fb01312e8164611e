/*
 * Tests the section picker on YourSectionsQaActivity. The rows are captured once, after the main
 * looper is idled. Tapping a row toggles its checkbox, updates the set of sections kept by
 * PreferencesManager, and shows a toast with the count out of five. When five are chosen, a
 * further tap is refused with a limit toast. Unchecking a row frees a slot.
 */
package com.alravik.android.news

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.features.settings.test_options.YourSectionsQaActivity
import com.alravik.android.news.utils.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class YourSectionsTest {
    private val activity = Robolectric.buildActivity(YourSectionsQaActivity::class.java).setup().get()
    private val rows: List<View>

    init {
        // The looper is idled first so the RecyclerView has laid out its rows. childCount counts
        // only attached rows, and all six are expected.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.sections_recycler_view)
        rows = (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Clicks the row itself, not the checkbox, then idles before the checkbox state is read.
     */
    private fun tap(row: Int): CheckBox {
        rows[row].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return rows[row].findViewById(R.id.section_checkbox)
    }

    /**
     * Reads the text from the toast's custom view, and fails if the toast has no view.
     */
    private fun toastText() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_textview).text.toString()

    private fun selected() = PreferencesManager.getSelectedSections(activity)

    @Test
    fun listsModulesWithChildrenAndKeepsAtMostFive() {
        assertEquals(listOf("News", "Sports", "Entertainment", "Business", "Opinion", "Life"),
                rows.map { it.findViewById<TextView>(R.id.section_name).text.toString() })

        assertTrue(tap(0).isChecked)
        assertEquals(setOf("News"), selected())
        assertEquals("News\nhas been added (1/5)", toastText())

        (1..4).forEach { tap(it) }
        // Taps on rows 1 to 4 fill the list. Opinion, at index 4, is the fifth choice.
        assertEquals("Opinion\nhas been added (5/5)", toastText())

        // Life, at index 5, is the sixth choice and must stay unchecked, with the stored set still
        // at five.
        assertFalse(tap(5).isChecked)
        assertEquals(5, selected().size)
        assertEquals("Maximum Sections Selected\nRemove one or more to change your selections.", toastText())

        assertFalse(tap(0).isChecked)
        // A set is compared, so the order of the sections kept is not part of the check.
        assertEquals(setOf("Sports", "Entertainment", "Business", "Opinion"), selected())
    }
}
