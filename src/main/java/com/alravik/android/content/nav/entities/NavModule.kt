package com.alravik.android.content.nav.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A module of the app's navigation, as nav_config gives it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NavModule {
    var displayName: String = ""

    /** The section's name for the content API. */
    var section: String? = null

    /** "#RRGGBB", or none for the default colour. */
    var color: String? = null

    var children: List<NavModule>? = null
}
