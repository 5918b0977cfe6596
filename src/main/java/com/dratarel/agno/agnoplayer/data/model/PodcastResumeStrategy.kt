/*
 * Matches codes exactly rather than constant names, so "RESUME" or any unknown string falls back
 * to NO_RESUME.
 */
package com.dratarel.agno.agnoplayer.data.model

enum class PodcastResumeStrategy(val code: String) {
    PROMPT("prompt"),
    RESUME("resume"),
    NO_RESUME("no-resume");

    companion object {
        fun fromString(type: String): PodcastResumeStrategy {
            return PodcastResumeStrategy.entries.associateBy(PodcastResumeStrategy::code)[type] ?: NO_RESUME
        }
    }
}
