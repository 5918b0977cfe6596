package com.dratarel.agno.agnoplayer.content

import android.net.Uri
import com.dratarel.agno.agnoplayer.player.SourceType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.util.Util

fun String.sourceTypeFromURL(): SourceType {
    // A URL with no path segment gives an empty extension, which ends as UNKNOWN.
    var pathExtension = Uri.parse(this).lastPathSegment ?: ""
    // Everything after the first dot is kept, so "clip.mp4" gives "mp4".
    if (pathExtension.contains(".")) {
        // Get URI file extension
        pathExtension = pathExtension.substring(pathExtension.indexOf(".") + 1)
    }
    return when (Util.inferContentTypeForExtension(pathExtension)) {
        C.TYPE_HLS -> SourceType.HLS
        C.TYPE_DASH -> SourceType.DASH
        else -> {
            // Only these two names are matched, and the match is case-sensitive.
            when (pathExtension) {
                "mp4" -> SourceType.MP4
                "mp3" -> SourceType.MP3
                else -> SourceType.UNKNOWN
            }
        }
    }
}
