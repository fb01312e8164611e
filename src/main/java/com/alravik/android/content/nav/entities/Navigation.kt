/*
 * Root of nav_config: the top-level modules, which allModules flattens together with their nested
 * children.
 */
package com.alravik.android.content.nav.entities

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class Navigation {
    var modules: List<NavModule> = emptyList()

    /**
     * Every module, each followed by its children.
     */
    @get:JsonIgnore
    val allModules: List<NavModule>
        get() = modules.flatMap { withChildren(it) }

    /**
     * Depth-first, parent before children: modules A (child B) and C give A, B, C.
     */
    private fun withChildren(module: NavModule): List<NavModule> =
            listOf(module) + (module.children ?: emptyList()).flatMap { withChildren(it) }
}
