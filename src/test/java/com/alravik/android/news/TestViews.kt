package com.alravik.android.news

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts of every TextView under v, in layout order. */
fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}
