package com.alravik.android.news.utils

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.news.R

object SectionUtils {

    /**
     * The module's colour from nav_config, else the default section colour.
     */
    @JvmStatic
    fun getSectionColor(context: Context, module: NavModule): Int =
            module.color?.let { Color.parseColor(it) } ?: ContextCompat.getColor(context, R.color.section_default)
}
