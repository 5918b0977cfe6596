/*
 * Lets Moshi read and write PodcastTextSource as its code string, reading unknown codes as HIDDEN.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class PodcastTextSourceAdapter {
    @ToJson
    fun toJson(type: PodcastTextSource): String = type.code
    @FromJson
    fun fromJson(value: String): PodcastTextSource = PodcastTextSource.fromString(value)
}
