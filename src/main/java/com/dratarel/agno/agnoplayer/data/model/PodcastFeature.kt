/*
 * Maps podcast feature codes to constants by exact match, so an unknown or differently cased code
 * such as "Basic" becomes ADVANCED.
 */
package com.dratarel.agno.agnoplayer.data.model

enum class PodcastFeature(val code: String) {
    ADVANCED("advanced"),
    BASIC("basic");

    companion object {
        fun fromString(type: String): PodcastFeature {
            return PodcastFeature.entries.associateBy(PodcastFeature::code)[type] ?: ADVANCED
        }
    }
}
