/*
 * Models one media asset parsed from JSON with Moshi and converts it into the player's MediaData.
 * toMediaData copies the plain fields, looks up several extra values by key in the metadata list,
 * and rebuilds the location data. Progressive sources get a new src made by putting an encoded
 * slug from their own src into a caller-supplied URL template. Adaptive sources are copied
 * unchanged.
 */
package com.dratarel.agno.agnoplayer.data.repository

import com.dratarel.agno.agnoplayer.data.model.PlayerItemMetadata
import com.dratarel.agno.agnoplayer.data.model.Thumbnails
import com.dratarel.agno.agnoplayer.data.model.media.LocationData
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.model.media.MediaMetaData
import com.dratarel.agno.agnoplayer.data.model.media.ProgressiveLocation
import com.dratarel.agno.agnoplayer.data.model.media.Source
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

@JsonClass(generateAdapter = true)
data class JetstreamS1MediaAsset(
    val id: String,
    val account: String?,
    @Json(name = "audioonly") val audioOnly: Boolean,
    val live: Boolean?,
    val title: String?,
    val description: String?,
    val poster: String?,
    @Json(name = "datecreated") val dateCreated: String?,
    val duration: Long?,
    @Json(name = "adtag") val adTag: String?,
    @Json(name = "previewthumbnails") val previewThumbnails: Thumbnails?,
    val locations: JetstreamS1LocationData,
    @Json(name = "publishedstart") val publishedStart: String? = null,
    val metadata: List<PlayerItemMetadata> = emptyList(),
    val keywords: List<String>? = null,
) {

    /**
     * Each metadata lookup takes the first entry with a matching key, or null if none matches.
     * "Noads" becomes true only for the text "true" in any case. A null account becomes an empty
     * string, and a null progressive list becomes an empty list.
     */
    @Throws(UnsupportedEncodingException::class)
    fun toMediaData(sourceUrl: String) = MediaData(
        id,
        account.orEmpty(),
        MediaMetaData(
            audioOnly,
            null,
            dateCreated,
            metadata.find { it.key == "datecreatedutc"}?.value,
            null,
            publishedStart,
            description,
            duration,
            null,
            keywords,
            live,
            poster,
            metadata.find { it.key == "sam-version"}?.value,
            metadata.find { it.key == "Series_Name"}?.value,
            metadata.find { it.key == "Noads"}?.value?.toBoolean(),
            title
        ),
        LocationData(
            progressive = locations.progressive?.map { progressive ->
                ProgressiveLocation(
                    label = progressive.label,
                    sources = progressive.sources.map { source ->
                        Source(
                            type = source.type,
                            src = getSrc(source.src, sourceUrl),
                            originalSrc = source.src
                        )
                    }
                )
            }.orEmpty(),
            adaptive = locations.adaptive.map {
                // Adaptive sources are not rewritten, so src and originalSrc hold the same value.
                Source(
                    type = it.type,
                    src = it.src,
                    originalSrc = it.src
                )
            }
        )
    )

    private fun extractSlug(src: String) =
        "progressive(.*\$)".toRegex().find(src)?.value

    /**
     * Form encoding turns "/" into "%2F" and spaces into "+", so "progressive/a b.mp4" becomes
     * "progressive%2Fa+b.mp4".
     */
    @Throws(UnsupportedEncodingException::class)
    private fun encodeUrl(slug: String?): String =
            URLEncoder.encode(slug, "UTF-8")

    // Fills the {SLUG} placeholder with the URL-encoded part of src starting at "progressive"
    @Throws(UnsupportedEncodingException::class)
    private fun getSrc(src: String, sourceUrl: String) = sourceUrl
            .replace("{SLUG}", encodeUrl(extractSlug(src)))
}
