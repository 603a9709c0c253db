package com.qualevia.app.core.network

import javax.inject.Inject
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The auth server refuses cookie-carrying writes without a trusted Origin; every request goes to
 * the base URL, so its scheme, host and port are that origin.
 */
class OriginInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method == "GET" || request.header("Origin") != null) return chain.proceed(request)
        val url = request.url
        val port = if (url.port == HttpUrl.defaultPort(url.scheme)) "" else ":${url.port}"
        return chain.proceed(request.newBuilder().header("Origin", "${url.scheme}://${url.host}$port").build())
    }
}
