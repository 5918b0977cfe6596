/*
 * Parses the key=value path segments of a URI into a StreamingConfig, reading the account, item
 * and file keys; a missing key becomes an empty string.
 */
@file:JvmName("StreamingConfigKt")

package com.dratarel.agno.agnoplayer.util.remotemedia

import android.net.Uri

fun Uri.getStreamingConfigFromUri() : StreamingConfig {
    val pairs = this.pathSegments
        .filter { it.contains('=') }
        .map { it.split("=")
            .let { it1 -> val key = it1[0]
                val value = it1[1]
                key to value
            }
        }

    // toMap keeps the last pair for a repeated key, so /item=1/item=2 yields item "2".
    val accountId: String = pairs.toMap()["account"] ?: ""
    val itemId: String = pairs.toMap()["item"] ?: ""
    val fileId: String =  pairs.toMap()["file"] ?: ""

    return StreamingConfig(accountId, itemId, fileId)
}
