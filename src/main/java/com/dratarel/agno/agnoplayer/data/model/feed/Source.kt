/*
 * Holds four required strings that an Item can optionally point to.
 */
package com.dratarel.agno.agnoplayer.data.model.feed

data class Source(
    val accountId: String,
    val id: String,
    val provider: String,
    val url: String
)
