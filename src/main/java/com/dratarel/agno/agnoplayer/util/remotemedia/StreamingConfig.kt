/*
 * Holds the account, item and file identifiers parsed from a streaming URI.
 */
package com.dratarel.agno.agnoplayer.util.remotemedia

data class StreamingConfig(
    val accountId: String,
    val itemId: String,
    val fileId: String
)
