/*
 * Holds one optional image URL, read from the JSON key imageurl.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Thumbnails(
  @Json(name = "imageurl")
  public val imageUrl: String?,
)
