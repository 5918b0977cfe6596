/*
 * Builds Ktor clients on the OkHttp engine with retry on connection failure turned on, and reads
 * the wall-clock time in milliseconds.
 */
package com.velmevo.oneapps.sharedsdk.helper

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp

fun httpClient(config: HttpClientConfig<*>.() -> Unit) = HttpClient(OkHttp) {
    // The caller's settings are applied first, and the engine block then adds the retry setting on
    // top.
    config(this)
    engine {
        config { retryOnConnectionFailure(true) }
    }
}

internal fun currentTimeMillis(): Long = System.currentTimeMillis()
