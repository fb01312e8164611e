/*
 * Base for content API requests that run an OkHttp call, turn the reply into data and hand either
 * a result or an error to an optional listener. A subclass starts the call in networkRequest, and
 * successful data reaches it through handleSuccess. onResponse first tries an object from
 * ObjectCache when the reply came from the HTTP cache or a 304, and otherwise parses the body as a
 * ContentApiResponse. parseResponse converts that data on the shared parser executor, so those
 * listener callbacks run off the OkHttp thread. The volatile canceled flag is checked at each
 * stage, so late results are dropped once the request is canceled.
 */
package com.alravik.android.content

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException
import java.util.concurrent.ExecutorService

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal abstract class RootContentApiRequest<IntermediateType, T>(
    val key: String? = null,
    val cachePolicy: ContentRetriever.CachePolicy = ContentRetriever.CachePolicy.UNCACHED,
    private val cacheLifetime: Long = 0,
    private val intermediateType: Class<IntermediateType>,
    val type: Class<T>,
    val listener: ContentRetrievalListener<T>? = null,
    val transformer: Transformer<IntermediateType, T>? = null
) : CancelableRetrofitRequest, Callback {

    val mapper: ObjectMapper = Parser.getObjectMapper()
    val executor: ExecutorService = Parser.getParserExecutor()
    /**
     * Volatile because cancel can be called on one thread while the OkHttp callback or the
     * executor thread reads the flag.
     */
    @Volatile
    var canceled = false

    override fun cancel() {
        // Only a listener that is itself a CancelableRequest is canceled along with the request.
        val cancel: CancelableRequest? = listener as? CancelableRequest
        cancel?.cancel()
        this.canceled = true
    }

    override fun isCanceled() = this.canceled

    /**
     * Returns as soon as the call is started, and results arrive later through the callbacks.
     */
    override fun submit(): CancelableRequest {
        networkRequest()
        return this
    }

    /**
     * Load the content via OkHttp
     */
    abstract fun networkRequest()

    /**
     * Handles an OkHttp response, using the cached result when the server reports it unchanged
     * and parsing the response body otherwise
     */
    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every path out of the block, including the early returns.
        response.use {
            if (canceled) {
                return
            }

            val data = when {
                !response.isSuccessful -> {
                    // A non-2xx status is reported with its status message, and the body is not
                    // parsed.
                    handleFailure(IOException(response.message())); return
                }
                // Taken only with a key and a cache-writing policy, when the reply came from the
                // HTTP cache with no network hit or a 304. A fresh network 200 has code 200, so it
                // falls to else and the body is parsed.
                key != null && cachePolicy.writeCache() && response.cacheResponse() != null &&
                        (response.networkResponse() == null || response.networkResponse()?.code() == 304) -> {
                    // A 304 network response means the server confirmed the cached copy is
                    // unchanged, so its expiry is extended.
                    val networkResponse = response.networkResponse()

                    val notModified = cachePolicy.writeCache() &&
                            networkResponse != null &&
                            networkResponse.code() == 304
                    // A null here falls through the elvis below, so the body is parsed instead.
                    val result = ObjectCache.getCachedResult(key, type)

                    if (result != null && notModified) {
                        // The expiry is extended only on a 304 with a cached object, not on a pure
                        // cache hit with no network response.
                        ObjectCache.updateCachedResult(key, cacheExpiration(cacheLifetime))
                    }
                    result
                }
                else -> null
            } ?: run {
                // A parse error is printed and gives null, which ends up as the "404 - not found"
                // failure.
                val body = response.body()?.charStream()?.let {
                    try {
                        mapper.readValue(it, ContentApiResponse::class.java)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    }
                }
                body?.data?.response
            }

            if (data != null) {
                handleSuccess(data)
            } else {
                handleFailure(IOException("404 - not found"))
            }
        }
    }

    /**
     * When an OkHttp result has an error/failure, determine the correct error type and respond as appropriate
     */
    fun handleFailure(t: Throwable) {
        if (canceled)
            return

        val error = ContentRetriever.convertRetrofitThrowable(t)

        // With a stale-read policy, a cached object for the key is delivered as a success instead
        // of the converted error.
        if (cachePolicy.staleReadOnError()) {
            key?.let {
                ObjectCache.getCachedResult(it, null, type)
            }?.let {
                listener?.onResponse(it)
                return
            }
        }

        listener?.onError(error)
    }

    override fun onFailure(call: Call, e: IOException) {
        handleFailure(e)
    }

    /**
     * When an OkHttp result is successful, 200 status code, parse/handle the response body
     */
    abstract fun handleSuccess(data: Any)

    fun parseResponse(data: Any) {
        executor.submit(Runnable {
            var result: IntermediateType? = null
            // A default is needed so that handleFailure still gets an exception if convertValue
            // returns null without throwing.
            var error: Exception = Exception()

            try {
                result = mapper.convertValue(data, intermediateType)
            } catch (e: Exception) {
                error = e
            }

            // Cancellation is checked after conversion, so work finished after a cancel is
            // discarded.
            if (!canceled) {
                if (result != null) {
                    listener?.onResponse(
                        determineResult(
                            result,
                            key,
                            cachePolicy,
                            cacheLifetime,
                            transformer = transformer,
                            type = type
                        )
                    )
                } else {
                    handleFailure(error)
                }
            }
        })
    }
}
