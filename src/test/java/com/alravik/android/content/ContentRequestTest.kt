/*
 * Robolectric tests of content loading. One runs a ContentApiServer that serves stories.json and
 * checks the error a missing front reports. The other checks ObjectCache expiry and stale reads.
 */
package com.alravik.android.content

import com.alravik.android.content.news.articles.Front
import com.alravik.android.news.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ContentApiServer
import java.io.File
import java.net.URI
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ContentRequestTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun sectionWithoutFrontIsReportedAsNotFound() {
        // The port comes from content_api_url, so requests from getFront reach this server.
        val server = ContentApiServer(URI(context.getString(R.string.content_api_url)).port,
                File(javaClass.getResource("/stories.json")!!.toURI())).apply { start() }
        val reported = CompletableFuture<Throwable?>()
        try {
            ContentRetriever.getFront(context, "weather", ContentRetriever.CachePolicy.UNCACHED, object : ContentRetrievalListener<Front> {
                override fun onResponse(result: Front) {
                    // A result completes with null, so the assertion then fails on a null message.
                    reported.complete(null)
                }

                override fun onError(error: Throwable) {
                    reported.complete(error)
                }
            })
            // Waits up to 30 seconds for either callback.
            assertEquals("404 - not found", reported.get(30, TimeUnit.SECONDS)?.message)
        } finally {
            server.stop()
        }
    }

    @Test
    fun expiredResultIsReadOnlyAsStale() {
        val front = Front()
        // Expired one millisecond ago: a normal read misses, while a read with validAt null still
        // returns the same object.
        ObjectCache.putCachedResult("expired", front, System.currentTimeMillis() - 1)
        assertNull(ObjectCache.getCachedResult("expired", Front::class.java))
        assertSame(front, ObjectCache.getCachedResult("expired", null, Front::class.java))

        // Moving the expiration a minute ahead makes the same entry readable again without storing
        // it anew.
        ObjectCache.updateCachedResult("expired", cacheExpiration(60_000))
        assertSame(front, ObjectCache.getCachedResult("expired", Front::class.java))
    }
}
