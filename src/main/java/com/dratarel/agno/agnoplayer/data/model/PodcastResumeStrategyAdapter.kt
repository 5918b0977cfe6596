/*
 * Moshi hooks that store PodcastResumeStrategy as its hyphenated code string; unrecognized codes
 * read back as NO_RESUME.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class PodcastResumeStrategyAdapter {
    @ToJson
    fun toJson(type: PodcastResumeStrategy): String {
        return type.code
    }

    @FromJson
    fun fromJson(value: String): PodcastResumeStrategy {
        return PodcastResumeStrategy.fromString(value)
    }
}
