/*
 * Holds the content API envelope; response stays untyped, so Jackson fills it with maps, lists or
 * plain values.
 */
package com.alravik.android.content

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The content API's answer: `{"data":{"response":…}}`.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ContentApiResponse {
    var data: Data? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Data {
        var response: Any? = null
    }
}
