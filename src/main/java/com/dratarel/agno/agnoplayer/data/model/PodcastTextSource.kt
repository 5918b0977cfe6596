/*
 * Maps text source codes from JSON strings to enum values.
 */
package com.dratarel.agno.agnoplayer.data.model

enum class PodcastTextSource(val code: String) {
    EPISODE_TITLE("episode_title"),
    EPISODE_DESCRIPTION("episode_description"),
    SERIES_TITLE("series_title"),
    HIDDEN("hidden")
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive, so an unknown code such as "Title" gives HIDDEN;
         * the lookup map is rebuilt on every call.
         */
        fun fromString(type: String) = values().associateBy(PodcastTextSource::code)[type] ?: HIDDEN
    }
}
