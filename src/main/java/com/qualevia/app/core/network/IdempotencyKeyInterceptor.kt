package com.qualevia.app.core.network

import java.util.UUID
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/** Gives every write one key, kept across the retries that run inside it. */
class IdempotencyKeyInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method == "GET" || request.header(HEADER) != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header(HEADER, UUID.randomUUID().toString()).build())
    }

    private companion object {
        const val HEADER = "Idempotency-Key"
    }
}
