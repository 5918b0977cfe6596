/*
 * Turns source details into media data for one provider, returning a Single that already holds its
 * result or its error, with no network call. Live and custom live details are converted by their
 * own toMediaData. VOD, audio and custom details share one recipe. It classifies the raw source
 * URL as HLS, DASH or unknown, and builds metadata with a fixed poster chosen by environment. It
 * then wraps the URL, with {VIDEO_ID} replaced by the media ID, as the single adaptive source. The
 * account is always brandData.brand.
 */
package com.dratarel.agno.agnoplayer.data.provider

import com.dratarel.agno.agnoplayer.data.model.AudioSourceDetails
import com.dratarel.agno.agnoplayer.data.model.BrandData
import com.dratarel.agno.agnoplayer.data.model.CustomLiveSourceDetails
import com.dratarel.agno.agnoplayer.data.model.CustomSourceDetails
import com.dratarel.agno.agnoplayer.data.model.LiveSourceDetails
import com.dratarel.agno.agnoplayer.data.model.SourceDetails
import com.dratarel.agno.agnoplayer.data.model.VodSourceDetails
import com.dratarel.agno.agnoplayer.data.model.media.LocationData
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.model.media.MediaMetaData
import com.dratarel.agno.agnoplayer.data.model.media.Source
import com.dratarel.agno.agnoplayer.player.Environment
import com.dratarel.agno.agnoplayer.player.MediaSourceType
import com.dratarel.agno.agnoplayer.player.SourceType
import com.dratarel.agno.agnoplayer.player.mediasource.DefaultMediaSourceResolver
import com.dratarel.agno.agnoplayer.util.remotemedia.StreamingProtocol
import io.reactivex.rxjava3.core.Single

internal class JetStreamSourceProvider : SourceProvider {

    override fun createMediaData(
        sourceDetails: SourceDetails,
        mediaId: String,
        preferredStreamingProtocol: StreamingProtocol,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> {
        // A new resolver is made on each call, and only the branches that read a sourceUrl use it.
        val mediaSourceResolver = DefaultMediaSourceResolver()

        // Branches are tested in order and the first matching type wins. In the URL branches, a
        // null sourceUrl skips the let block and reaches the elvis, so the caller gets a
        // Single.error rather than an exception. Any details type not listed falls to the final
        // error branch.
        return when (sourceDetails) {
            is LiveSourceDetails -> Single.just(sourceDetails.toMediaData())
            is CustomLiveSourceDetails -> Single.just(sourceDetails.toMediaData())
            is VodSourceDetails -> sourceDetails.sourceUrl?.let { sourceUrl ->
                val type = mediaSourceResolver.getMediaTypeFromSourceType(sourceUrl)
                // The resolver was given the URL before {VIDEO_ID} is replaced, so it classifies
                // the placeholder form. The metadata marks the item as video and uses the
                // environment's poster, so every item from this provider gets the same image.
                val meta = MediaMetaData(
                    poster = getPoster(environment),
                    audioOnly = false,
                    title = sourceDetails.title,
                )
                // Only HLS and DASH map to named SourceType values; every other resolver result
                // becomes UNKNOWN rather than an error.
                val source = when (type) {
                    MediaSourceType.HLS -> SourceType.HLS.value
                    MediaSourceType.DASH -> SourceType.DASH.value
                    else -> SourceType.UNKNOWN.value
                }
                // Example: sourceUrl "media/{VIDEO_ID}/index.m3u8" with mediaId "abc" gives
                // "media/abc/index.m3u8". Every occurrence is replaced, and a URL without the
                // placeholder passes through unchanged. The list always holds exactly one adaptive
                // source.
                Single.just(
                    MediaData(
                        id = mediaId,
                        account = brandData.brand,
                        metadata = meta,
                        locations = LocationData(
                            adaptive = listOf(
                                Source(
                                    source,
                                    sourceUrl
                                        .replace("{VIDEO_ID}", mediaId),
                                )
                            )
                        )
                    )
                )
            } ?: Single.error(Error("No sourceUrl for ${this::class.simpleName}."))
            is AudioSourceDetails -> sourceDetails.sourceUrl?.let { sourceUrl ->
                val type = mediaSourceResolver.getMediaTypeFromSourceType(sourceUrl)
                // The only difference from the VOD branch is that audioOnly is true.
                val meta = MediaMetaData(
                    poster = getPoster(environment),
                    audioOnly = true,
                    title = sourceDetails.title,
                )
                val source = when (type) {
                    MediaSourceType.HLS -> SourceType.HLS.value
                    MediaSourceType.DASH -> SourceType.DASH.value
                    else -> SourceType.UNKNOWN.value
                }
                Single.just(
                    MediaData(
                        id = mediaId,
                        account = brandData.brand,
                        metadata = meta,
                        locations = LocationData(
                            adaptive = listOf(
                                Source(
                                    source,
                                    sourceUrl
                                        .replace("{VIDEO_ID}", mediaId),
                                )
                            )
                        )
                    )
                )
            } ?: Single.error(Error("No sourceUrl for ${this::class.simpleName}."))

            is CustomSourceDetails -> sourceDetails.sourceUrl?.let { sourceUrl ->
                val type = mediaSourceResolver.getMediaTypeFromSourceType(sourceUrl)
                // Custom details follow the VOD recipe exactly: video, the environment poster and
                // the brand as account.
                val meta = MediaMetaData(
                    poster = getPoster(environment),
                    audioOnly = false,
                    title = sourceDetails.title,
                )
                val source = when (type) {
                    MediaSourceType.HLS -> SourceType.HLS.value
                    MediaSourceType.DASH -> SourceType.DASH.value
                    else -> SourceType.UNKNOWN.value
                }
                Single.just(
                    MediaData(
                        id = mediaId,
                        account = brandData.brand,
                        metadata = meta,
                        locations = LocationData(
                            adaptive = listOf(
                                Source(
                                    source,
                                    sourceUrl
                                        .replace("{VIDEO_ID}", mediaId),
                                )
                            )
                        )
                    )
                )
            } ?: Single.error(Error("No sourceUrl for ${this::class.simpleName}."))

            else -> Single.error(Error("Invalid source details for ${this::class.simpleName}."))
        }
    }

    /**
     * With only the PROD and ACC branches and no else, this when is exhaustive, so adding a value
     * to Environment stops it compiling until a base is given.
     */
    private fun getPoster(environment: Environment): String {
        val baseUrl = when (environment) {
            Environment.PROD -> "https://player.media.example/static/"
            Environment.ACC -> "https://player-preview.media.example/static/"
        }
        // Both environments share the same file name; only the base before
        // img/jetstream-poster.jpg differs.
        return "${baseUrl}img/jetstream-poster.jpg"
    }
}
