/*
 * Deprecated wrapper for UserExternalData items read from the JSON key "data", defaulting to an
 * empty list.
 */
package io.piano.android.cxense.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Deprecated(message = "See UserExternalTypedDataResponse")
public class UserExternalDataResponse(
  @Json(name = "data")
  public val items: List<UserExternalData> = listOf<UserExternalData>()
)
