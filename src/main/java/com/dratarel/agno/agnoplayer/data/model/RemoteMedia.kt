/*
 * Holds one media source as a type string and a src string.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteMedia(
    val type: String,
    val src: String
)
