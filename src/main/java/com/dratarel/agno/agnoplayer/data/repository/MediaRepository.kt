/*
 * Fetches the brand configuration and the brand mapping through AgnoPlayerApi, building each URL
 * from a base the caller supplies. awaitOrNull lets coroutine code consume the resulting Single
 * values.
 */
package com.dratarel.agno.agnoplayer.data.repository

import android.util.Log
import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.BrandInputData
import com.dratarel.agno.agnoplayer.data.network.AgnoPlayerApi
import com.dratarel.agno.agnoplayer.util.applySchedulers
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class MediaRepository(
    private val api: AgnoPlayerApi
) {

    /**
     * For brand "a", platform "b" and type "c", the request goes to "<baseUrl>/a/b/c-legacy.json".
     */
    fun getBrandData(baseUrl: String, brandInputData: BrandInputData): Single<BrandData> {
        val url = "$baseUrl/${brandInputData.brand}/${brandInputData.platform}/${brandInputData.type}-legacy.json"
        return api.getBrandConfig(
            url
        ).applySchedulers()
            .doOnError {
                // doOnError only logs here; the error still reaches the subscriber, and
                // awaitOrNull turns it into null.
                Log.w(
                    MediaRepository::class.simpleName,
                    "Error getting brand data for $url",
                    it
                )
            }
    }

    fun getBrandInputDataList(baseUrl: String): Single<Map<String, BrandInputData>> {
        val url = "$baseUrl/mapping.json"
        return api.getLegacyBrandMapping(url).applySchedulers().doOnError {
            Log.w(MediaRepository::class.simpleName, "Error getting brand mapping $url", it)
        }
    }
}

/**
 * Suspends until the Single emits, then resumes with its value, or with null on any error, so
 * failures are never thrown to the caller.
 */
suspend fun <T : Any> Single<T>.awaitOrNull(): T? = suspendCancellableCoroutine { continuation ->
    val subscription = subscribe(
        { result -> continuation.resume(result) },
        { continuation.resume(null) }
    )
    // Cancelling the coroutine disposes the subscription, so the Single's callbacks no longer
    // resume it.
    continuation.invokeOnCancellation { subscription.dispose() }
}
