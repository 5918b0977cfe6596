/*
 * Holds a livestream source read from JSON and converts it into the player's MediaData. The
 * stream_source_type, provider and title values are passed up to SourceDetails. toMediaData does
 * not use resolveUrl or liveOfflineMessage.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.dratarel.agno.agnoplayer.data.model.media.LocationData
import com.dratarel.agno.agnoplayer.data.model.media.MediaData
import com.dratarel.agno.agnoplayer.data.model.media.MediaMetaData
import com.dratarel.agno.agnoplayer.data.model.media.Source
import com.dratarel.agno.agnoplayer.player.SourceType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveSourceDetails(
    @Json(name = "stream_source_type") override var streamSourceType: String,
    @Json(name = "provider") override val provider: String,

    @Json(name = "is_live") val isLive: Boolean,
    @Json(name = "poster") val poster: String?,
    @Json(name = "live_offline_message") val liveOfflineMessage: String?,
    @Json(name = "livestream_id") val livestreamId: String,
    @Json(name = "poster_timestamp") val posterTimestamp: String?,
    override val title: String?,
    @Json(name = "source_url") val sourceUrl: String?,
    @Json(name = "resolve_url") val resolveUrl: String?,

) : SourceDetails(streamSourceType, provider, title) {

    /**
     * The timestamp is appended as a query string only when poster and posterTimestamp are both
     * non-blank: p.jpg with 17 gives p.jpg?17, and a blank timestamp leaves p.jpg unchanged. The
     * type match is case-sensitive, so hls maps to HLS but HLS maps to UNKNOWN. A null sourceUrl
     * becomes an empty string, and the adaptive list always holds exactly one Source.
     */
    fun toMediaData(): MediaData {
        return MediaData(
            livestreamId, provider,
            metadata = MediaMetaData(
                false,
                live = isLive,
                poster = if (!poster.isNullOrBlank() && !posterTimestamp.isNullOrBlank()) ("${poster}?${posterTimestamp}") else poster,
                title = title
            ),
            locations = LocationData(
                adaptive = listOf(
                    Source(
                        if (streamSourceType == "hls")
                            SourceType.HLS.value
                        else if (streamSourceType == "dash")
                            SourceType.DASH.value
                        else
                            SourceType.UNKNOWN.value,
                        sourceUrl ?: ""
                    )
                )
            )
        )
    }
}
