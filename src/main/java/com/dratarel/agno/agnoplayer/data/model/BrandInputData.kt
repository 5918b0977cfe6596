/*
 * Holds a brand with an optional platform and type, read from and written to JSON by Moshi.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrandInputData(
  @Json(name = "brand") val brand: String,
  @Json(name = "platform") val platform: String?,
  @Json(name = "type") val type: String?
)
