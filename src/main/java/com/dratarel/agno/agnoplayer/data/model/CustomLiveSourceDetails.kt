/*
 * Describes a live stream source read from JSON and turns it into the player's MediaData.
 * toMediaData copies the livestream id and provider, and builds metadata from the live flag, the
 * title and a poster URL. It wraps the source URL in a single adaptive Source, whose type is
 * chosen from streamSourceType.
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
data class CustomLiveSourceDetails(
	@Json(name = "stream_source_type") override var streamSourceType: String,
	@Json(name = "provider") override var provider: String,
	@Json(name = "is_live") val isLive: Boolean,
	@Json(name = "poster") val poster: String?,
	@Json(name = "live_offline_message") val liveOfflineMessage: String?,
	@Json(name = "livestream_id") val livestreamId: String,
	@Json(name = "poster_timestamp") val posterTimestamp: String?,
	override val title: String?,
	@Json(name = "source_url") val sourceUrl: String?,
	@Json(name = "resolve_url") val resolveUrl: String?
) : SourceDetails(streamSourceType, provider, title) {
	/**
	 * Only "hls" and "dash" map to known source types, matched case-sensitively, and any other
	 * value gives UNKNOWN. For example, poster "p.jpg" with timestamp "123" becomes "p.jpg?123",
	 * while a null or blank timestamp leaves it as "p.jpg".
	 */
	fun toMediaData() : MediaData {
		return MediaData(
			id = livestreamId,
			account = provider,
			metadata = MediaMetaData(
				false,
				live = isLive,
				// The poster timestamp is appended as a query string when present
				poster = if (poster != null && posterTimestamp.isNullOrBlank().not()) poster + "?" + posterTimestamp else poster,
				title = title
			),
			locations = LocationData(
				adaptive = listOf(
					Source(
						type = when (streamSourceType) {
							"hls" -> SourceType.HLS.value
							"dash" -> SourceType.DASH.value
							else -> SourceType.UNKNOWN.value
						},
						src = sourceUrl ?: ""
					)
				)
			)
		)
	}
}
