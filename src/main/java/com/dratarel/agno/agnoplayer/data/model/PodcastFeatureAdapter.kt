/*
 * Moshi hooks that store PodcastFeature as its code string; unrecognized codes read back as
 * ADVANCED.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class PodcastFeatureAdapter {
    @ToJson
    fun toJson(type: PodcastFeature): String {
        return type.code
    }

    @FromJson
    fun fromJson(value: String): PodcastFeature {
        return PodcastFeature.fromString(value)
    }
}
