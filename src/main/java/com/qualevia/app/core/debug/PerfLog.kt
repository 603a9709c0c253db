package com.qualevia.app.core.debug

import java.util.concurrent.atomic.AtomicLong

/**
 * Performance logging hooks. In this build every call is a no-op;
 * [measure] and [measureSuspend] only run their block.
 */
object PerfLog {
    private const val TAG = "ErpPerf"

    private val processStartMs = AtomicLong(0L)

    /**
     * Zero counts as unset: pickNonZero(5, 0) returns 5, pickNonZero(5, 7) returns 7.
     */
    private fun pickNonZero(fallback: Long, value: Long): Long =
        if (value != 0L) value else fallback

    fun markProcessStart(label: String) {
    }

    fun mark(label: String) {
    }

    inline fun <T> measure(label: String, block: () -> T): T {
        return block()
    }

    /**
     * The label is ignored; the block runs once and its result or exception passes straight
     * through.
     */
    suspend inline fun <T> measureSuspend(label: String, crossinline block: suspend () -> T): T {
        return block()
    }

    fun http(method: String, path: String, code: Int?, durationMs: Long, failure: String? = null) {
    }

    fun httpPhase(method: String, path: String, phase: String, elapsedMs: Long) {
    }
}
