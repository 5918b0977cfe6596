/*
 * Wrapper for UserExternalTypedData items under the JSON key "data", defaulting to an empty list.
 */
package io.piano.android.cxense.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class UserExternalTypedDataResponse(
  @Json(name = "data")
  public val items: List<UserExternalTypedData> = listOf<UserExternalTypedData>()
)
