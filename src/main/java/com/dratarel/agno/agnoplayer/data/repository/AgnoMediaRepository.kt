/*
 * Resolves a media item into MediaData by calling the API's CDN resolver, with one overload for
 * each kind of source details: video on demand, audio and text to speech. Each overload builds the
 * same request. It picks the base URL from the environment, maps the stream source type to a
 * resolver type string and substitutes the media ID into the URL templates. The result goes
 * through applySchedulers, and errors are logged as warnings while still reaching the subscriber.
 * Only the text-to-speech overload sends an auth token.
 */
package com.dratarel.agno.agnoplayer.data.repository

import android.util.Log
import com.dratarel.agno.agnoplayer.data.model.AudioSourceDetails
import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.TTSSourceDetails
import com.dratarel.agno.agnoplayer.data.model.VodSourceDetails
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.network.AgnoPlayerApi
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.util.applySchedulers
import io.reactivex.rxjava3.core.Single

class AgnoMediaRepository(private val api: AgnoPlayerApi) {

    fun getMediaFromServer(
        mediaId: String,
        sourceDetail: VodSourceDetails,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> {
        return api.getMediaFromServer(
            url = getCdnResolverBaseURL(environment),
            provider = sourceDetail.provider,
            type = getType(sourceDetail.streamSourceType),
            mediaId = mediaId,
            brand = brandData.brand,
            sourceUrl = sourceDetail.sourceUrl?.replace("{VIDEO_ID}", mediaId) ?: "",
            resolveUrl = sourceDetail.resolveUrl?.replace("{MEDIA_ID}", mediaId),
            authToken = null
        )
            .applySchedulers()
            .doOnError { Log.w(AgnoMediaRepository::class.simpleName, "Error getMediaFromServer", it) }
    }

    fun getMediaFromServer(
        mediaId: String,
        sourceDetail: AudioSourceDetails,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> {
        return api.getMediaFromServer(
            url = getCdnResolverBaseURL(environment),
            provider = sourceDetail.provider,
            type = getType(sourceDetail.streamSourceType),
            mediaId = mediaId,
            brand = brandData.brand,
            sourceUrl = sourceDetail.sourceUrl ?: "",
            resolveUrl = sourceDetail.resolveUrl?.replace("{MEDIA_ID}", mediaId),
            authToken = null
        )
            .applySchedulers()
            .doOnError { Log.w(AgnoMediaRepository::class.simpleName, "Error getMediaFromServer", it) }
    }

    fun getMediaFromServer(
        mediaId: String,
        sourceDetail: TTSSourceDetails,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> {
        return api.getMediaFromServer(
            url = getCdnResolverBaseURL(environment),
            provider = sourceDetail.provider,
            type = getType(sourceDetail.streamSourceType),
            mediaId = mediaId,
            brand = brandData.brand,
            sourceUrl = sourceDetail.sourceUrl ?: "",
            resolveUrl = sourceDetail.resolveUrl?.replace("{MEDIA_ID}", mediaId),
            authToken = sourceDetail.authToken
        )
            .applySchedulers()
            .doOnError { Log.w(AgnoMediaRepository::class.simpleName, "Error getMediaFromServer", it) }
    }

    /**
     * Matching is exact and case-sensitive. Any unlisted value, such as "vod" or "PODCAST", falls
     * back to VIDEO_ON_DEMAND rather than failing.
     */
    private fun getType(streamSourceType: String): String {
        return when (streamSourceType) {
            "VOD", "CUSTOM" -> "VIDEO_ON_DEMAND"
            "LIVE", "CUSTOM_LIVE" -> "VIDEO_LIVE_STREAMING"
            "AUDIO" -> "AUDIO_ON_DEMAND"
            "TEXT_TO_SPEECH" -> "TEXT_TO_SPEECH"
            else -> "VIDEO_ON_DEMAND"
        }
    }

    /**
     * The agnoplayer.host system property, when set, replaces the default host for both
     * environments. The environment-specific path is still appended, so host "h" in ACC gives
     * "h/preview/cdn-resolver".
     */
    private fun getCdnResolverBaseURL(environment: Environment): String {
        return when (environment) {
            Environment.PROD -> (System.getProperty("agnoplayer.host") ?: "https://api.agnoplay.com") + "/prod/cdn-resolver"
            Environment.ACC -> (System.getProperty("agnoplayer.host") ?: "https://api-preview.agnoplay.com") + "/preview/cdn-resolver"
        }
    }
}
