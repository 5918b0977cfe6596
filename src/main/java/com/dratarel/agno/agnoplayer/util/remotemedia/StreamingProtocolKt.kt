/*
 * Maps a protocol name or MIME type onto a new StreamingProtocol instance, using exact,
 * case-sensitive matching.
 */
@file:JvmName("StreamingProtocolKt")

package com.dratarel.agno.agnoplayer.util.remotemedia

fun String.toStreamingProtocol() : StreamingProtocol {
    // Any unrecognised value, such as "DASH" in capitals, yields Hls rather than failing.
    return when (this) {
        "dash", "application/dash+xml" -> StreamingProtocol.Dash()
        "hls", "application/x-mpegURL" -> StreamingProtocol.Hls()
        "1080p" -> StreamingProtocol.Progressive1080p()
        "720p" -> StreamingProtocol.Progressive720p()
        "480p" -> StreamingProtocol.Progressive480p()
        "360p" -> StreamingProtocol.Progressive360p()
        "270p" -> StreamingProtocol.Progressive270p()
        "128k" -> StreamingProtocol.Mp3()
        else -> StreamingProtocol.Hls()
    }
}
