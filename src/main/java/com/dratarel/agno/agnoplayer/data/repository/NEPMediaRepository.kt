/*
 * Fetches media asset lists from the NEP API and follows one HTTP redirect to find a media URL.
 * getMediaFromServer returns a Single that reports no errors, while resolveRedirectUrl blocks the
 * calling thread and falls back to its input on any problem.
 */
package com.dratarel.agno.agnoplayer.data.repository

import android.util.Log
import com.dratarel.agno.agnoplayer.data.network.NEPApi
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.HttpURLConnection
import java.net.URL

class NEPMediaRepository(private val sourceDetailApi: NEPApi) {

    fun getMediaFromServer(mediaId: String, sourceUrl: String): Single<List<NEPMediaAsset>> {
        // String.replace swaps every {VIDEO_ID} occurrence. A sourceUrl without the placeholder is
        // used unchanged.
        val url = sourceUrl.replace("{VIDEO_ID}", mediaId)
        return sourceDetailApi.getMediaFromServer(url)
            .map { it.items }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnError{
                Log.w(
                    NEPMediaRepository::class.simpleName,
                    "Error getMediaFromServer",
                    it
                )
            }
            .onErrorReturn { listOf() }
    }

    // Use this method to get the actual content url that is in the redirect
    fun resolveRedirectUrl(initialUrl: String): String {
        var finalLocation = initialUrl
        try {
            val url = URL(initialUrl)
            val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
            try {
                // With automatic redirects off, the first response's Location header is read
                // as-is, so only one hop is followed.
                connection.instanceFollowRedirects = false
                val redirectLocation = connection.getHeaderField("Location")
                // A relative Location such as "/x" has no protocol, so URL() throws and the catch
                // keeps initialUrl.
                val finalUrl = if (redirectLocation != null) URL(redirectLocation) else null
                if (finalUrl != null) {
                    finalLocation = finalUrl.toString()
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {}
        return finalLocation
    }
}
