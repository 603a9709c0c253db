/*
 * Wraps each request, times it with System.nanoTime, and hands the method, path, status and
 * milliseconds to PerfLog.
 */
package com.qualevia.app.core.network

import com.qualevia.app.core.debug.PerfLog
import java.io.IOException
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/** Reports each call's duration, status and failure to [PerfLog]. */
class TimingInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        val startNs = System.nanoTime()
        // Integer division truncates, so 2_700_000 ns is reported as 2 ms.
        fun elapsedMs() = (System.nanoTime() - startNs) / 1_000_000
        try {
            val response = chain.proceed(request)
            // proceed returns once the headers arrive and before the body is read, so both entries
            // measure time to headers.
            PerfLog.httpPhase(request.method, path, "headers", elapsedMs())
            PerfLog.http(request.method, path, response.code, elapsedMs())
            return response
        } catch (e: IOException) {
            // A null status marks a failed call. The exception is rethrown so callers still see
            // it.
            PerfLog.http(request.method, path, null, elapsedMs(), e::class.java.simpleName)
            throw e
        }
    }
}
