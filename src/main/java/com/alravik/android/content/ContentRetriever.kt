/*
 * Entry point for network content: one shared OkHttp client, a mapping from cache policy to HTTP
 * cache headers, and front loading. getFront keys each front as front:<section>, fills the query
 * with the section, and reads the API key and URL from string resources. It returns the submitted
 * request so callers can cancel it, and results and errors reach the listener.
 */
package com.alravik.android.content

import android.content.Context
import com.alravik.android.content.news.articles.Front
import com.alravik.android.news.R
import com.alravik.android.news.staticvalues.StringTags
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import java.io.IOException
import java.util.concurrent.TimeUnit

object ContentRetriever {

    /**
     * Each policy carries two flags, read through writeCache and staleReadOnError; UNCACHED has
     * both false, PREFER_FRESH both true.
     */
    enum class CachePolicy(private val writesCache: Boolean, private val readsStaleOnError: Boolean) {
        /** Always from the network; nothing is kept. */
        UNCACHED(false, false),

        /** From the network, kept in ObjectCache, and the kept result stands in when a load fails. */
        PREFER_FRESH(true, true);

        fun writeCache() = writesCache

        fun staleReadOnError() = readsStaleOnError
    }

    /**
     * Fifteen minutes in milliseconds: 15 × 60 × 1000 = 900000.
     */
    private const val FRONT_CACHE_LIFETIME = 15 * 60 * 1000L
    /**
     * format places the section inside the quotes, so "news" gives front(section: "news"); the
     * result is aliased response, the field ContentApiResponse.Data holds.
     */
    private const val FRONT_QUERY = "{ response: front(section: \"%s\") { section stories { headline } } }"

    /**
     * Built on first use, and every caller of getOkHttpClient gets this same instance.
     */
    private val client by lazy {
        OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
    }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client

    @JvmStatic
    fun getCacheControl(cachePolicy: CachePolicy, cacheLifetime: Long): CacheControl = when (cachePolicy) {
        CachePolicy.UNCACHED -> CacheControl.FORCE_NETWORK
        // The lifetime is passed as an Int of milliseconds, so the front's 900000 becomes a
        // max-age of 900 seconds.
        CachePolicy.PREFER_FRESH -> CacheControl.Builder().maxAge(cacheLifetime.toInt(), TimeUnit.MILLISECONDS).build()
    }

    /**
     * Listeners are handed network errors: anything else is wrapped in one.
     */
    @JvmStatic
    fun convertRetrofitThrowable(t: Throwable): IOException = t as? IOException ?: IOException(t)

    /**
     * Loads a section's front from the content API.
     */
    @JvmStatic
    fun getFront(context: Context, section: String, cachePolicy: CachePolicy, listener: ContentRetrievalListener<Front>): CancelableRequest =
            TypeTransformingContentApiRequest(
                    key = "front:$section",
                    cachePolicy = cachePolicy,
                    cacheLifetime = FRONT_CACHE_LIFETIME,
                    intermediateType = Front::class.java,
                    type = Front::class.java,
                    siteCode = StringTags.USAT_SITE_CODE,
                    apiKey = context.getString(R.string.content_api_key),
                    url = context.getString(R.string.content_api_url),
                    query = FRONT_QUERY.format(section),
                    listener = listener
            ).submit()
}
