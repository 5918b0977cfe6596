/*
 * JSON request body for the data plugin: five optional strings plus a required event.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DataPluginRequestBody(
    val organization: String?,
    val publisher: String?,
    val platform: String?,
    val type: String?,
    val brand: String?,
    val event: DataPluginEvent
)
