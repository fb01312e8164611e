/*
 * Shared Jackson mapper that ignores unknown JSON fields, and one background executor for parsing
 * work.
 */
package com.alravik.android.content

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object Parser {
    private val objectMapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    /**
     * A single daemon thread runs tasks one at a time in submit order and does not keep the
     * process alive.
     */
    private val parserExecutor = Executors.newSingleThreadExecutor { Thread(it, "content-parser").apply { isDaemon = true } }

    @JvmStatic
    fun getObjectMapper(): ObjectMapper = objectMapper

    @JvmStatic
    fun getParserExecutor(): ExecutorService = parserExecutor
}
