/*
 * Concrete request that sends a GraphQL query as a GET carrying the API key, the site code and
 * cache control taken from the policy. networkRequest enqueues it on the shared OkHttp client with
 * this object as the callback. Successful data goes to parseResponse. The Request is built once at
 * construction, and the Call is kept so that cancel can abort it.
 */
package com.alravik.android.content

import okhttp3.Call
import okhttp3.Request

internal open class TypeTransformingContentApiRequest<IntermediateType, T>(
    key: String? = null,
    cachePolicy: ContentRetriever.CachePolicy = ContentRetriever.CachePolicy.UNCACHED,
    cacheLifetime: Long = 0,
    intermediateType: Class<IntermediateType>,
    type: Class<T>,
    siteCode: String,
    apiKey: String,
    url: String,
    query: String,
    listener: ContentRetrievalListener<T>? = null,
    transformer: Transformer<IntermediateType, T>? = null
) : RootContentApiRequest<IntermediateType, T>(key, cachePolicy, cacheLifetime, intermediateType, type, listener, transformer), CancelableRetrofitRequest {

    var call: Call? = null
    /**
     * Newlines in the query become spaces before it is appended straight after url, so url must
     * already end with its query separator.
     */
    val request: Request = Request
        .Builder()
        .url("$url" + "query=${query.replace("\n", " ").trim()}")
        .addHeader("content-type", "application/graphql")
        .addHeader("x-api-key", apiKey)
        .addHeader("x-sitecode", siteCode)
        .cacheControl(ContentRetriever.getCacheControl(cachePolicy, cacheLifetime))
        .get()
        .apply {
            // Appended alongside the header set by cacheControl rather than replacing it.
            if (cachePolicy.staleReadOnError()) {
                addHeader("Cache-Control", "stale-if-error")
            }
        }
        .build()

    override fun cancel() {
        // Marked canceled first, so the failure that cancelling the call reports is dropped.
        super.cancel()
        // call is null before networkRequest runs, so an earlier cancel only sets the flag.
        call?.cancel()
    }

    override fun networkRequest() {
        // Each call creates a new Call and overwrites the field, so cancel reaches only the latest
        // one.
        call = ContentRetriever.getOkHttpClient().newCall(request)
        call?.enqueue(this)
    }

    override fun handleSuccess(data: Any) {
        parseResponse(data)
    }
}
