/*
 * Holds one required key, label and value string triple for Moshi.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayerItemMetadata(
    val key: String,
    val label: String,
    val value: String
)
