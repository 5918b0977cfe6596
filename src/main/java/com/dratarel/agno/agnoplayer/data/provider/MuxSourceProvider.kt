/*
 * Builds media data for a provider whose thumbnails are served under CDN_URL, returning a Single
 * that already holds its result or its error. Live and custom live details are converted by their
 * own toMediaData. VOD, audio and custom details each classify the source URL as HLS, DASH or
 * unknown, and replace {VIDEO_ID} with the media ID. Each wraps the result as the one adaptive
 * source. The account is read from the details' provider field rather than from brandData. The
 * poster is built for each media ID, and nothing is fetched over the network.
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

internal class MuxSourceProvider : SourceProvider {

    override fun createMediaData(
        sourceDetails: SourceDetails,
        mediaId: String,
        preferredStreamingProtocol: StreamingProtocol,
        brandData: BrandData,
        environment: Environment
    ): Single<MediaData> {
        // A new resolver is made on each call; only the URL-based branches use it.
        val mediaSourceResolver = DefaultMediaSourceResolver()

        // The first matching branch wins. A null sourceUrl skips its let block and reaches the
        // elvis, yielding Single.error instead of an exception. Types not listed fall to the last
        // error branch.
        return when (sourceDetails) {
            is LiveSourceDetails -> Single.just(sourceDetails.toMediaData())
            is CustomLiveSourceDetails -> Single.just(sourceDetails.toMediaData())
            is VodSourceDetails -> sourceDetails.sourceUrl?.let { sourceUrl ->
                val type = mediaSourceResolver.getMediaTypeFromSourceType(sourceUrl)
                // Poster example: mediaId "abc" gives CDN_URL followed by abc/thumbnail.jpg, so
                // each item gets its own thumbnail.
                val meta = MediaMetaData(
                    audioOnly = false,
                    title = sourceDetails.title,
                    poster = "$CDN_URL$mediaId/thumbnail.jpg",
                )
                // Only HLS and DASH get named values; any other resolver result maps to UNKNOWN.
                val source = when (type) {
                    MediaSourceType.HLS -> SourceType.HLS.value
                    MediaSourceType.DASH -> SourceType.DASH.value
                    else -> SourceType.UNKNOWN.value
                }
                // The URL was classified before substitution. Every {VIDEO_ID} is then replaced,
                // so "v/{VIDEO_ID}.m3u8" with mediaId "abc" becomes "v/abc.m3u8".
                Single.just(
                    MediaData(
                        id = mediaId,
                        account = sourceDetails.provider,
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
                // This differs from the VOD branch only in audioOnly being true; the poster is
                // still the per-item thumbnail.
                val meta = MediaMetaData(
                    audioOnly = true,
                    title = sourceDetails.title,
                    poster = "$CDN_URL$mediaId/thumbnail.jpg",
                )
                val source = when (type) {
                    MediaSourceType.HLS -> SourceType.HLS.value
                    MediaSourceType.DASH -> SourceType.DASH.value
                    else -> SourceType.UNKNOWN.value
                }
                Single.just(
                    MediaData(
                        id = mediaId,
                        account = sourceDetails.provider,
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
                // Custom details reuse the VOD settings: video, the per-item thumbnail and the
                // details' provider as account.
                val meta = MediaMetaData(
                    audioOnly = false,
                    title = sourceDetails.title,
                    poster = "$CDN_URL$mediaId/thumbnail.jpg",
                )
                val source = when (type) {
                    MediaSourceType.HLS -> SourceType.HLS.value
                    MediaSourceType.DASH -> SourceType.DASH.value
                    else -> SourceType.UNKNOWN.value
                }
                Single.just(
                    MediaData(
                        id = mediaId,
                        metadata = meta,
                        account = sourceDetails.provider,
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

    companion object {
        /**
         * The value ends with a slash, so the media ID is appended straight after it as the first
         * path segment.
         */
        const val CDN_URL = "https://image.mux.com/"
    }
}
