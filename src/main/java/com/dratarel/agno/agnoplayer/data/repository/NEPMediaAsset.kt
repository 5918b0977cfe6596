/*
 * Holds one media asset as read from JSON and maps it into the player's MediaData model.
 * toMediaData copies the asset's fields into MediaMetaData, pulls four more values out of the
 * metadata key list, and then rebuilds every adaptive and progressive source URL. Unless the
 * provider flag is set, each URL is parsed, turned into a streaming URL and passed through the
 * repository's redirect resolution. The untouched address is kept as originalSrc.
 */
package com.dratarel.agno.agnoplayer.data.repository

import android.net.Uri
import com.dratarel.agno.agnoplayer.data.model.PlayerItemMetadata
import com.dratarel.agno.agnoplayer.data.model.Thumbnails
import com.dratarel.agno.agnoplayer.data.model.media.LocationData
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.model.media.MediaMetaData
import com.dratarel.agno.agnoplayer.data.model.media.ProgressiveLocation
import com.dratarel.agno.agnoplayer.data.model.media.Source
import com.dratarel.agno.agnoplayer.util.remotemedia.getStreamingConfigFromUri
import com.dratarel.agno.agnoplayer.util.remotemedia.toStreamingProtocol
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NEPMediaAsset(
    val id: String,
    val account: String,
    @Json(name = "audioonly") val audioOnly: Boolean,
    val live: Boolean?,
    val title: String?,
    val description: String?,
    val poster: String?,
    @Json(name = "datecreated") val dateCreated: String?,
    val duration: Long,
    @Json(name = "adtag") val adTag: String?,
    @Json(name = "previewthumbnails") val previewThumbnails: Thumbnails?,
    val locations: NEPLocationData,
    val metadata: List<PlayerItemMetadata> = emptyList(),
    val keywords: List<String>? = null,
    @Json(name = "publishedstart") val publishedStart: String? = null
) {
    fun toMediaData(
        mediaRepository: NEPMediaRepository,
        isS1Provider: Boolean
    ): MediaData {
        // Each lookup takes the first entry whose key matches exactly, case included, and yields
        // null when none matches.
        val dateCreatedUtc = metadata.firstOrNull { it.key == "datecreatedutc" }?.value
        val samVersion = metadata.firstOrNull { it.key == "sam-version" }?.value
        val seriesName = metadata.firstOrNull { it.key == "Series_Name" }?.value
        // toBoolean gives true only for "true" in any letter case, so "yes" or "1" become false; a
        // missing key stays null.
        val noAds = metadata.firstOrNull { it.key == "Noads" }?.value?.toBoolean()

        val mediaMetaData = MediaMetaData(
            audioOnly = audioOnly,
            dateCreated = dateCreated,
            dateCreatedUTC = dateCreatedUtc,
            datePublishStart = publishedStart,
            description = description,
            duration = duration,
            keywords = keywords,
            live = live,
            poster = poster,
            samVersion = samVersion,
            seriesName = seriesName,
            noAds = noAds,
            title = title
        )
        val adaptiveMedias =
            locations.adaptive.map {
                Source(
                    type = it.type,
                    src = if (isS1Provider) it.src else {
                        val uri = Uri.parse(it.src)
                        mediaRepository.resolveRedirectUrl(
                            getTMGStreamingUrl(
                                uri.getStreamingConfigFromUri(), it.type.toStreamingProtocol()
                            )
                        )
                    }
                    ,
                    originalSrc = it.src
                )
            }
        // Progressive sources take their protocol from the group's label, and a null label is
        // passed as empty text; a null progressive list becomes an empty list.
        val progressiveLocations = locations.progressive?.map {
            ProgressiveLocation(
                sources = it.sources.map { source ->
                    Source(
                        type = source.type,
                        src = if (isS1Provider) source.src else mediaRepository.resolveRedirectUrl(
                            getTMGStreamingUrl(
                                Uri.parse(source.src).getStreamingConfigFromUri(), it.label.orEmpty().toStreamingProtocol()
                            )
                        ),
                        originalSrc = source.src
                    )
                },
                label = it.label
            )
        } ?: emptyList()
        return MediaData(
            id = id,
            account = account,
            metadata = mediaMetaData,
            locations = LocationData(
                adaptive = adaptiveMedias, progressive = progressiveLocations
                )
        )
    }
}
