/*
 * Describes a stream's source type, provider and optional title, read from snake_case JSON keys.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class SourceDetails(
    @Json(name = "stream_source_type") open val streamSourceType: String,
    @Json(name = "provider") open val provider: String,
    open val title: String?
)
