/*
 * Holds one article record read from JSON; only id is non-null, and every other field may be null.
 */
package com.dratarel.agno.agnoplayer.data.repository

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Article(
    val id: String,
    val externalId: String?,
    val title: String?,
    val text: String?,
    val added: Long?,
    val status: String?,
    val url: String?,
    val isRaw: Boolean?,
    val audio: String?,
)
