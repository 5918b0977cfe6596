package com.dratarel.agno.agnoplayer.content

import android.net.Uri
import com.dratarel.agno.agnoplayer.player.SourceType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.util.Util
import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.BrandInputData
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.model.media.MediaMetaData
import com.dratarel.agno.agnoplayer.data.model.media.Source
import com.dratarel.agno.agnoplayer.data.provider.DefaultSourceProviderFactory
import com.dratarel.agno.agnoplayer.data.repository.MediaRepository
import com.dratarel.agno.agnoplayer.data.repository.awaitOrNull
import com.dratarel.agno.agnoplayer.player.AgoPlayerKoinComponent
import com.dratarel.agno.agnoplayer.player.AssetSourceType
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.util.asLocationData
import com.dratarel.agno.agnoplayer.util.getBaseConfigurationURL
import com.dratarel.agno.agnoplayer.util.getBasePlayerConfigURL
import com.dratarel.agno.agnoplayer.util.remotemedia.toStreamingProtocol
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import org.koin.core.component.inject

fun String.sourceTypeFromURL(): SourceType {
    // A URL with no path segment gives an empty extension, which ends as UNKNOWN.
    var pathExtension = Uri.parse(this).lastPathSegment ?: ""
    // Everything after the last dot is kept, so "clip.mp4" gives "mp4".
    if (pathExtension.contains(".")) {
        // Get URI file extension
        pathExtension = pathExtension.substring(pathExtension.lastIndexOf(".") + 1)
    }
    return when (Util.inferContentTypeForExtension(pathExtension)) {
        C.TYPE_HLS -> SourceType.HLS
        C.TYPE_DASH -> SourceType.DASH
        else -> {
            // Only these two names are matched, and the match is case-sensitive.
            when (pathExtension) {
                "mp4" -> SourceType.MP4
                "mp3" -> SourceType.MP3
                else -> SourceType.UNKNOWN
            }
        }
    }
}

class ContentLoader(
    private val environment: Environment = Environment.PROD
) : AgoPlayerKoinComponent {
    private val mediaRepository : MediaRepository by inject()
    /**
     * Repository and provider calls run on the IO dispatcher through this scope's context.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)


    /***
     * Gets the PlayerItem requested using specified brand input data and a videoSource id.
     *
     * @param brandId The unique identifier of the brand.
     * @param type The Asset Source type. one of [AssetSourceType].
     * @param videoSource The identifier or the url of the video asset.
     * @param preferredProtocol [Optional] preferred streaming protocol for accessing video assets.
     * @param playAd Flag indicating whether to play an advertisement.
     * @param advertTag [Optional] The advertisement tag to be used if [playAd] is true.
     * @throws IllegalArgumentException if [playAd] is true and [advertTag] is null or empty.
     * @return A [PlayerItem] object configured with the provided parameters, or null if it cannot be initialized.
     */
    suspend fun getPlayerItem(brandId: String, type: AssetSourceType?, videoSource: String, preferredProtocol: String? = null, playAd: Boolean, advertTag: String? = null): PlayerItem?
    {
        // This check runs before any network request, so an invalid advert setup fails without
        // fetching anything.
        if (playAd && advertTag.isNullOrEmpty()) {
            throw IllegalArgumentException("Cannot have playAd == true and the advert tag as null or empty.")
        }
        // With no type, the brand input comes from the remote configuration list by brandId; a
        // failed fetch or an unknown brandId falls back to a locally built input with a null type.
        // A given type skips that fetch entirely.
        val brandData = withContext(scope.coroutineContext) {
            val brandInputData = if (type == null) {
                mediaRepository.getBrandInputDataList(environment.getBaseConfigurationURL())
                    .awaitOrNull()?.get(brandId)
            } else {
                null
            } ?: BrandInputData(
                brandId,
                "android",
                type?.name?.lowercase()
            )
            val brandData: BrandData? =  mediaRepository.getBrandData(
                    environment.getBasePlayerConfigURL(), brandInputData
                ).awaitOrNull()
            // The caller's protocol replaces the brand's streamingProtocol on the fetched object,
            // so provider lookups later in getPlayerItemByVideoId use it too.
            if (preferredProtocol != null && brandData != null ) {
                    brandData.streamingProtocol = preferredProtocol
            }
            brandData
        } ?: return null

        // The prefix check also matches "https". Any other string is treated as a video id and
        // resolved through the brand's source provider.
        val playerItem = if (videoSource.startsWith("http")) {
            val source = Source(videoSource.sourceTypeFromURL().value, videoSource)
            PlayerItem.init(brandData, source)
        } else {
            getPlayerItemByVideoId(brandData, videoSource) ?: return null
        }
        // The advert tag is set only when playAd is true; otherwise it is cleared, whatever
        // PlayerItem.init produced.
        return if (playAd) playerItem.copy(advertTag = advertTag) else playerItem.copy(advertTag = null)
    }

    /***
     * Gets the PlayerItem requested  using specified brand input data and a videoUrl.
     *
     * @param brandId The unique identifier of the brand.
     * @param type The Asset Source type. one of [AssetSourceType].
     * @param videoUrl The url for the video asset.
     * @param preferredProtocol [Optional] preferred streaming protocol for accessing video assets.
     * @param playAd Flag indicating whether to play an advertisement.
     * @param advertTag [Optional] The advertisement tag to be used if [playAd] is true.
     * @throws IllegalArgumentException if [playAd] is true and [advertTag] is null or empty.
     * @return A [PlayerItem] object configured with the provided parameters, or null if it cannot be initialized.
     */
    suspend fun getPlayerItemFromUrl(brandId: String, type: AssetSourceType?, videoUrl: String, preferredProtocol: String? = null, playAd: Boolean, advertTag: String? = null): PlayerItem?
    {
        if (playAd && advertTag.isNullOrEmpty()) {
            throw IllegalArgumentException("Cannot have playAd == true and the advert tag as null or empty.")
        }

        // Unlike getPlayerItem, a missing brand input here returns null instead of falling back to
        // a locally built one.
        val brandInputData = if (type == null) {
             withContext(scope.coroutineContext) {
                 mediaRepository.getBrandInputDataList(environment.getBaseConfigurationURL())
                     .awaitOrNull()?.get(brandId)
             } ?: return null
        } else {
            BrandInputData(
                brandId,
                "android",
                type.name.lowercase()
            )
        }

        val brandData = withContext(scope.coroutineContext) {
            val brandData: BrandData? = mediaRepository.getBrandData(
                    environment.getBasePlayerConfigURL(), brandInputData
                ).awaitOrNull()

            //Set preferred streaming protocol if present
            if (preferredProtocol != null && brandData != null ) {
                    brandData.streamingProtocol = preferredProtocol
            }

            brandData
        } ?: return null

        val sourceType = videoUrl.sourceTypeFromURL().value
        // A URL with no recognised source type is kept as a video id and also used as the media
        // URL, with no provider lookup.
        val playerItem = if (sourceType != SourceType.UNKNOWN.value) {
            val source = Source(sourceType, videoUrl)
            val item = PlayerItem.init(brandData, source, videoUrl = videoUrl)
            // Media data is built directly from the URL, so no provider request is made for direct
            // sources.
            val mediaData = MediaData(source.src, brandData.brand, MediaMetaData(), source.asLocationData())
            item.copy(videoUrl = videoUrl, mediaData = mediaData)
        } else {
            val item = PlayerItem.init(brandData, videoId = videoUrl)
            item.copy(videoUrl = videoUrl, mediaUrl = videoUrl)
        }
        return if (playAd) playerItem.copy(advertTag = advertTag) else playerItem
    }

    private suspend fun getPlayerItemByVideoId(data: BrandData, videoId: String): PlayerItem? {
        // This throws rather than returning null, so it reaches callers of getPlayerItem as an
        // exception.
        if (data.sourceDetails == null) {
            throw IllegalStateException("Received invalid sourceDetails for brand.")
        }
        val sourceProviderFactory = DefaultSourceProviderFactory()
        val provider = sourceProviderFactory.createFromProvider(data.sourceDetails.provider)
        val media = withContext(scope.coroutineContext) {
            return@withContext provider.createMediaData(
                data.sourceDetails,
                videoId,
                data.streamingProtocol.toStreamingProtocol(),
                data,
                environment
            )
                    .doOnError {
                        // The error is only logged; awaitOrNull then yields null and this method
                        // returns null.
                        Log.w(ContentLoader::class.simpleName, "Error createMediaData", it)
                    }
                    .awaitOrNull()

        }  ?: return null

        return PlayerItem.init(data, media, videoId = videoId)
    }
}
