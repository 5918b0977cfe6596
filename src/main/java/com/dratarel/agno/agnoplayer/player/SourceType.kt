/*
 * Pairs each source format with the MIME type string held in value, such as application/dash+xml
 * for DASH.
 */
package com.dratarel.agno.agnoplayer.player

enum class SourceType(val value: String) {
    DASH("application/dash+xml"),
    HLS("application/x-mpegURL"),
    MP4("video/mp4"),
    MP3("audio/mp3"),
    UNKNOWN(""),
}
