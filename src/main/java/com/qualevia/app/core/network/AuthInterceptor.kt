package com.qualevia.app.core.network

import com.qualevia.app.core.auth.AuthSessionStore
import com.qualevia.app.core.auth.AuthState

import java.io.IOException
import java.net.SocketTimeoutException

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Application-level OkHttp interceptor. Two responsibilities:
 *
 * 1. On `401`, clear the stored session and flip the auth state to
 *    unauthenticated.
 * 2. On `502/503` or a socket timeout, retry an idempotent request up to 2 times
 *    with a small backoff before giving up. Other methods may already have been
 *    applied, so they are never resent.
 */
@Singleton
class AuthInterceptor @Inject constructor(
    private val authState: AuthState,
    private val sessionStore: AuthSessionStore,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val retryable = request.method in IDEMPOTENT_METHODS
        var response: Response? = null
        var attempts = 0
        var lastError: IOException? = null
        // Attempts 0, 1 and 2 allow up to three calls: the first plus two retries.
        while (attempts <= 2) {
            try {
                // Releases the previous 502/503 response before proceeding again; null on the
                // first pass.
                response?.close()
                response = chain.proceed(request)
                val code = response.code
                if (code == 401) {
                    // A 401 is never retried; the session is cleared before the response reaches
                    // the caller.
                    sessionStore.clear()
                    authState.setUnauthenticated()
                    return response
                }
                if (code == 502 || code == 503) {
                    if (retryable && attempts < 2) {
                        // Cheap exponential backoff: 500ms, 1s.
                        Thread.sleep(500L * (1 shl attempts))
                        attempts += 1
                        continue
                    }
                    return response
                }
                return response
            } catch (e: SocketTimeoutException) {
                lastError = e
                // Only socket timeouts of idempotent requests are retried; the third rethrows, and
                // other IOExceptions propagate at once.
                if (!retryable || attempts >= 2) throw e
                Thread.sleep(500L * (1 shl attempts))
                attempts += 1
            }
        }
        throw lastError ?: IOException("Unexpected error after retries")
    }

    private companion object {
        val IDEMPOTENT_METHODS = setOf("GET", "HEAD", "PUT", "DELETE", "OPTIONS")
    }
}
