/*
 * Describes a custom source with an optional URL, passes its common fields up to SourceDetails,
 * and is serialized by Moshi.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CustomSourceDetails(
  @Json(name = "stream_source_type")
  override var streamSourceType: String,
  @Json(name = "provider")
  override var provider: String,
  override val title: String?,
  @Json(name = "source_url")
  public val sourceUrl: String?,
) : SourceDetails(streamSourceType, provider, title) {
}
