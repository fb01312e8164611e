/*
 * Jackson model of a section front: its section name and stories, each with a headline; unknown
 * fields are ignored.
 */
package com.alravik.android.content.news.articles

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A section's front from the content API.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Front {
    var section: String? = null
    var stories: List<Story> = emptyList()
}

@JsonIgnoreProperties(ignoreUnknown = true)
class Story {
    var headline: String = ""
}
