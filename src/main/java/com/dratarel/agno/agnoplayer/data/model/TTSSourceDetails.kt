/*
 * Extends SourceDetails with three optional strings, source_url, resolve_url and auth_token, each
 * mapped by its @Json name. Title has no annotation, so its JSON key is simply title.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class TTSSourceDetails(
  @Json(name = "stream_source_type")
  public override var streamSourceType: String,
  @Json(name = "provider")
  public override var provider: String,
  public override val title: String?,
  @Json(name = "source_url")
  public val sourceUrl: String?,
  @Json(name = "resolve_url")
  public val resolveUrl: String?,
  @Json(name = "auth_token")
  public val authToken: String?,
) : SourceDetails(
    streamSourceType = streamSourceType,
    provider = provider,
    title = title,
)
