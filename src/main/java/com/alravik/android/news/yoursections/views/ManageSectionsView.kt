/*
 * Shows the navigation modules that have child sections as a scrolling checklist and lets the user
 * pick up to MAXIMUM_SELECTED_SECTIONS of them, stored by display name through PreferencesManager.
 * Each constructor inflates the layout, loads the navigation from a raw config, filters the
 * modules and installs the adapter. A row tap goes to the item click listener, which either shows
 * a limit message or toggles the checkbox. The checkbox listener then logs analytics, updates the
 * stored selection and, when a section is added, shows a confirmation toast. Toasts are offset
 * from the bottom of the window so that they line up with this view's bottom edge.
 */
package com.alravik.android.news.yoursections.views

import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.SectionUtils

class ManageSectionsView : FrameLayout {
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds the toast most recently built by addedUi or maxCompacityUi; each new message replaces
     * the reference.
     */
    private var toast: Toast? = null

    /**
     * All three constructors run the same setup, so a change to it must be made in each one.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.manage_sections_view, this)
        this.recyclerView = findViewById(R.id.sections_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val navigation = NewsContent.getNavigation(context, R.raw.nav_config)
        // Only modules that have child sections are offered for selection
        val modules = navigation.allModules.filter { module -> module.children?.isNotEmpty() ?: false }
        recyclerView.adapter = ManageSectionsAdapter(modules)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.manage_sections_view, this)
        this.recyclerView = findViewById(R.id.sections_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val navigation = NewsContent.getNavigation(context, R.raw.nav_config)
        val modules = navigation.allModules.filter { module -> module.children?.isNotEmpty() ?: false }
        recyclerView.adapter = ManageSectionsAdapter(modules)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.manage_sections_view, this)
        this.recyclerView = findViewById(R.id.sections_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val navigation = NewsContent.getNavigation(context, R.raw.nav_config)
        val modules = navigation.allModules.filter { module -> module.children?.isNotEmpty() ?: false }
        recyclerView.adapter = ManageSectionsAdapter(modules)
    }

    /**
     * Holds no selection state of its own; every bind and every click reads the current selection
     * from PreferencesManager, so rows stay consistent with the stored list.
     */
    inner class ManageSectionsAdapter(val sections: List<NavModule>) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.manage_sections_recycler_item,
                    parent,
                    false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int = sections.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val module = sections[position]
            // Drop the listener of a recycled holder so restoring the state doesn't toggle another section
            holder.checkbox.setOnCheckedChangeListener(null)
            holder.checkbox.isChecked = module.displayName.isSelected(holder.itemView.context)
            holder.label.text = module.displayName
            holder.highlight.setBackgroundColor(SectionUtils.getSectionColor(holder.itemView.context, module))
            // Only a real state change reaches this listener, and it is attached after isChecked
            // is set, so binding never writes to preferences.
            holder.checkbox.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
                if (isChecked) {
                    AnalyticsUtility.gaModuleOptionToggle(button.context, "yourSections",
                            analyticsAction(module.displayName, "on"))
                    PreferencesManager.setSelectedSections(button.context, module.displayName)
                    addedUi(module.displayName)
                } else {
                    AnalyticsUtility.gaModuleOptionToggle(button.context, "yourSections",
                            analyticsAction(module.displayName, "off"))
                    PreferencesManager.removeSelectedSections(button.context, module.displayName)
                }
            }
            // The checkbox is toggled from the whole row and the limit is checked here, not in the
            // checkbox listener. With 5 sections stored, tapping an unchecked row only shows the
            // limit message, while tapping a checked row unchecks it and drops the count to 4.
            holder.itemView.setOnClickListener { view ->
                if (isMaxCompacity(view.context) && !holder.checkbox.isChecked){
                    maxCompacityUi()
                }
                if (!isMaxCompacity(view.context)||holder.checkbox.isChecked){
                    holder.checkbox.toggle()
                }
            }
        }

        /**
         * Runs after setSelectedSections in the checkbox listener, so the count already includes
         * the new section; adding a third section gives "(3/5)".
         */
        fun addedUi(displayName: String){
            val boldText = displayName
            val regularText = String.format("has been added (%1\$d/%2\$d)",
                    PreferencesManager.getSelectedSections(context).size,
                    MAXIMUM_SELECTED_SECTIONS)
            val str = SpannableStringBuilder("$boldText\n$regularText")
            val finalSize: Float = 1.3f
            // Both spans cover only the display name, which is shown 1.3 times larger and in bold;
            // the count line after the newline keeps the normal style.
            str.setSpan(RelativeSizeSpan(finalSize), 0, boldText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            str.setSpan(StyleSpan(Typeface.BOLD), 0, boldText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val layout = LayoutInflater.from(context).inflate(R.layout.options_selection_toast, findViewById<ViewGroup>(R.id.toast_layout_root))
            val textView = layout.findViewById<TextView>(R.id.toast_textview)
            textView.text = str
            toast = Toast(context.applicationContext)
            // The toast fills the screen width and is pushed up from the bottom by the space below
            // this view, so its bottom edge matches the view's bottom edge.
            toast?.setGravity(Gravity.FILL_HORIZONTAL or Gravity.BOTTOM, 0, distanceFromBottomOfWindow)
            toast?.view = layout
            toast?.show()
        }

        fun maxCompacityUi(){
            val boldText = "Maximum Sections Selected"
            val regularText = "Remove one or more to change your selections."
            val str = SpannableStringBuilder("$boldText\n$regularText")
            str.setSpan(StyleSpan(Typeface.BOLD), 0, boldText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val layout = LayoutInflater.from(context).inflate(R.layout.options_selection_toast, findViewById<ViewGroup>(R.id.toast_layout_root))
            val textView = layout.findViewById<TextView>(R.id.toast_textview)
            textView.text = str
            toast = Toast(context.applicationContext)
            toast!!.setGravity(Gravity.FILL_HORIZONTAL or Gravity.BOTTOM, 0, distanceFromBottomOfWindow)
            toast!!.view = layout
            // Only the limit message is set to the long duration; the added toast keeps the
            // default duration.
            toast!!.duration = Toast.LENGTH_LONG
            toast!!.show()
        }

        /**
         * Builds the analytics label from the display name and the state; "World News" with "on"
         * gives "world_news_on".
         */
        fun analyticsAction(displayName: String, onOff: String) = "${displayName.toLowerCase().replace(" ", "_")}_$onOff"

        fun isMaxCompacity(context: Context): Boolean {
            // Counts as full only when the stored count equals the cap.
            return PreferencesManager.getSelectedSections(context).size == MAXIMUM_SELECTED_SECTIONS
        }

        /**
         * Membership is tested on the exact display name string, so two modules with the same name
         * share one stored selection.
         */
        private fun String.isSelected(context: Context) = PreferencesManager.getSelectedSections(context).contains(this)
    }


    // Space between the bottom edge of this view and the bottom of the screen
    private val distanceFromBottomOfWindow: Int
        get() {
            // Worked example: a 1920 px tall display, with the view's top at y 1200 and a height
            // of 600, gives bottomY 1800 and an offset of 120.
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            val locationOnScreen = IntArray(2)
            this.getLocationOnScreen(locationOnScreen)
            val bottomY = locationOnScreen[1]+height
            return size.y - bottomY
        }

    /**
     * Looks up the row's child views once when the row is inflated, so binding a recycled row
     * needs no further findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkbox: CheckBox = view.findViewById(R.id.section_checkbox)
        val label: TextView = view.findViewById(R.id.section_name)
        val highlight: View = view.findViewById(R.id.section_highlight)
    }

    companion object {
        /**
         * Upper limit on stored sections; it is used both in the click check and in the "(n/5)"
         * count text.
         */
        const val MAXIMUM_SELECTED_SECTIONS = 5
    }
}
