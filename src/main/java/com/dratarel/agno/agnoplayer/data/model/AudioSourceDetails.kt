/*
 * Passes the stream source type, provider and title up to SourceDetails and adds optional source
 * and resolve URLs, each mapped to a snake_case JSON key.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AudioSourceDetails(
    @Json(name = "stream_source_type") override var streamSourceType: String,
    @Json(name = "provider") override var provider: String,
    override val title: String?,
    @Json(name = "source_url") val sourceUrl: String?,
    @Json(name = "resolve_url") val resolveUrl: String?
) : SourceDetails(streamSourceType, provider, title)
