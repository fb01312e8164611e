package com.alravik.android.content

import java.util.concurrent.ConcurrentHashMap

/**
 * Results kept in memory, each until its expiration time.
 */
object ObjectCache {
    private class Entry(val result: Any, @Volatile var expiration: Long)

    private val entries = ConcurrentHashMap<String, Entry>()

    /** The result kept under key, unless it has expired. */
    fun <T> getCachedResult(key: String, type: Class<T>): T? = getCachedResult(key, System.currentTimeMillis(), type)

    /** The result kept under key if it is still valid at validAt; with validAt null, however old it is. */
    fun <T> getCachedResult(key: String, validAt: Long?, type: Class<T>): T? {
        val entry = entries[key] ?: return null
        if (validAt != null && entry.expiration <= validAt) {
            return null
        }
        return if (type.isInstance(entry.result)) type.cast(entry.result) else null
    }

    fun putCachedResult(key: String, result: Any, expiration: Long) {
        entries[key] = Entry(result, expiration)
    }

    fun updateCachedResult(key: String, expiration: Long) {
        entries[key]?.expiration = expiration
    }
}

fun cacheExpiration(cacheLifetime: Long): Long = System.currentTimeMillis() + cacheLifetime

/**
 * Turns a parsed result into the requested type and keeps it when the policy writes the cache.
 */
fun <IntermediateType, T> determineResult(
    result: IntermediateType,
    key: String?,
    cachePolicy: ContentRetriever.CachePolicy,
    cacheLifetime: Long,
    transformer: Transformer<IntermediateType, T>? = null,
    type: Class<T>
): T {
    val transformed: T = transformer?.transform(result) ?: type.cast(result)
    if (key != null && cachePolicy.writeCache() && transformed != null) {
        ObjectCache.putCachedResult(key, transformed, cacheExpiration(cacheLifetime))
    }
    return transformed
}
