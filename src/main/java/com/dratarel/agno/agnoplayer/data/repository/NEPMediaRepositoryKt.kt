/*
 * Builds a stream URL for an account and item from a StreamingConfig, choosing the profile path
 * from the StreamingProtocol. JvmName exposes the function to Java as a static method of
 * NEPMediaRepositoryKt.
 */
@file:JvmName("NEPMediaRepositoryKt")

package com.dratarel.agno.agnoplayer.data.repository

import com.dratarel.agno.agnoplayer.util.remotemedia.StreamingConfig
import com.dratarel.agno.agnoplayer.util.remotemedia.StreamingProtocol

fun getTMGStreamingUrl(
    streamingConfig: StreamingConfig,
    streamingProtocol: StreamingProtocol
): String {
    // The when is an expression without else, so a new StreamingProtocol subtype won't compile
    // until a branch is added here. Dash and Hls omit transcodeID. Every progressive resolution
    // builds the same progressive URL, so the resolution is carried only by fileId, and Mp3 uses
    // the podcast profile. Values are inserted without URL encoding. Example: accountId a1 and
    // itemId i9 with Hls give a path ending in /a1/profile/hls/stream/i9.
    return when (streamingProtocol) {
        is StreamingProtocol.Dash -> "https://stream-redirect.example/provider/media/platform/${streamingConfig.accountId}/profile/dash/stream/${streamingConfig.itemId}"
        is StreamingProtocol.Hls -> "https://stream-redirect.example/provider/media/platform/${streamingConfig.accountId}/profile/hls/stream/${streamingConfig.itemId}"
        is StreamingProtocol.Progressive1080p -> "https://stream-redirect.example/provider/media/platform/${streamingConfig.accountId}/profile/progressive/stream/${streamingConfig.itemId}?transcodeID=${streamingConfig.fileId}"
        is StreamingProtocol.Progressive720p -> "https://stream-redirect.example/provider/media/platform/${streamingConfig.accountId}/profile/progressive/stream/${streamingConfig.itemId}?transcodeID=${streamingConfig.fileId}"
        is StreamingProtocol.Progressive480p -> "https://stream-redirect.example/provider/media/platform/${streamingConfig.accountId}/profile/progressive/stream/${streamingConfig.itemId}?transcodeID=${streamingConfig.fileId}"
        is StreamingProtocol.Progressive360p -> "https://stream-redirect.example/provider/media/platform/${streamingConfig.accountId}/profile/progressive/stream/${streamingConfig.itemId}?transcodeID=${streamingConfig.fileId}"
        is StreamingProtocol.Progressive270p -> "https://stream-redirect.example/provider/media/platform/${streamingConfig.accountId}/profile/progressive/stream/${streamingConfig.itemId}?transcodeID=${streamingConfig.fileId}"
        is StreamingProtocol.Mp3 -> "https://stream-redirect.example/provider/media/platform/${streamingConfig.accountId}/profile/podcast/stream/${streamingConfig.itemId}?transcodeID=${streamingConfig.fileId}"
    }
}
