/*
 * Holds a text result with an optional article and message, read from JSON by Moshi.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.dratarel.agno.agnoplayer.data.repository.Article
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BotTalkMediaResult(
    val result: String,
    val article: Article?,
    val message: String?
)
