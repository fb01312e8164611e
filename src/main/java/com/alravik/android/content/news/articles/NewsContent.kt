/*
 * Parses the navigation JSON from a raw resource on every call, closing the stream afterwards;
 * nothing is cached.
 */
package com.alravik.android.content.news.articles

import android.content.Context
import com.alravik.android.content.Parser
import com.alravik.android.content.nav.entities.Navigation

object NewsContent {

    /**
     * Reads the navigation from a raw JSON resource.
     */
    @JvmStatic
    fun getNavigation(context: Context, resId: Int): Navigation =
            context.resources.openRawResource(resId).use { Parser.getObjectMapper().readValue(it, Navigation::class.java) }
}
