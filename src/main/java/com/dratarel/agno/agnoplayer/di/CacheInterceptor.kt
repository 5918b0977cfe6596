package com.dratarel.agno.agnoplayer.di

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor that lets the OkHttp cache keep responses (player configurations) for
 * five minutes, whatever caching headers the server sent.
 */
class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return response.newBuilder()
            .header("Cache-Control", "public, max-age=$MAX_AGE_SECONDS")
            .removeHeader("Pragma")
            .build()
    }

    companion object {
        private const val MAX_AGE_SECONDS = 5 * 60
    }
}
