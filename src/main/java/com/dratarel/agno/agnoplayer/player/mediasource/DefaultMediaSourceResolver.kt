/*
 * Maps media URIs, MIME strings and source-type names to MediaSourceType values, builds the
 * matching ExoPlayer MediaSource, and decides whether a PlayerItem should get ads. URI-based
 * detection looks only at the last path segment, so hosts and query strings do not affect it,
 * while getMimeTypeFromUri also runs substring checks on the whole URL. buildMediaSource uses an
 * explicit type when one is given and otherwise falls back to path inference. The class keeps no
 * mutable state, so one instance can serve every call.
 */
package com.dratarel.agno.agnoplayer.player.mediasource

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.player.MediaSourceType
import com.dratarel.agno.agnoplayer.util.getMimeType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import java.util.Locale

class DefaultMediaSourceResolver : MediaSourceResolver {

    companion object {
        private val TAG: String = DefaultMediaSourceResolver::class.java.simpleName
    }

    /**
     * Tries to guess the MediaSourceType from the resource URI, based upon the path name.
     */
    private fun resolveMediaSource(uri: Uri): MediaSourceType {
        val type: Int =
            Util.inferContentType(Uri.parse("file:///." + uri.lastPathSegment.orEmpty()))
        when (type) {
            C.TYPE_SS -> return MediaSourceType.SS
            C.TYPE_DASH -> return MediaSourceType.DASH
            C.TYPE_HLS -> return MediaSourceType.HLS
            else -> return MediaSourceType.DEFAULT
        }
    }

    override fun getMediaTypeFromMimeType(mimeType: String): MediaSourceType {
        // The match is exact and case-sensitive, so any other spelling of these types, such as
        // "application/vnd.apple.mpegurl", yields DEFAULT.
        val type = when (mimeType) {
            "application/x-mpegURL" -> MediaSourceType.HLS
            "application/vnd.ms-sstr+xml" -> MediaSourceType.SS
            "application/dash+xml" -> MediaSourceType.DASH
            else -> MediaSourceType.DEFAULT
        }
        return type
    }

    override fun getMediaTypeFromSourceType(source: String): MediaSourceType {
        // Lowercasing first means "HLS", "Hls" and "hls" all map to HLS.
        val type = when (source.lowercase(Locale.getDefault())) {
            "ss" -> MediaSourceType.SS
            "hls" -> MediaSourceType.HLS
            "dash" -> MediaSourceType.DASH
            else -> MediaSourceType.DEFAULT
        }
        return type
    }

    @Suppress("NestedBlockDepth")
    override fun isUriAudio(uri: Uri, context: Context): Boolean {
        try {
            // A known audio extension returns true at once, e.g. "song.MP3" lowercases to "mp3";
            // any other extension, including an empty one, falls back to the context-based MIME
            // lookup.
            val mimeType = when (MimeTypeMap.getFileExtensionFromUrl(uri.toString()).lowercase(Locale.getDefault())) {
                "amr", "m4a", "mp3", "ogg", "wav", "flac" -> return true
                else -> uri.getMimeType(context)
            }
            // Any exception from the lookups is swallowed, so a failure counts as not audio.
            if (mimeType?.contains("audio") == true) return true
        } catch (ignore: Exception) {
        }
        return false
    }

    override fun getMimeTypeFromUri(url: Uri): String? {
        val type: Int =
            Util.inferContentType(Uri.parse("file:///." + url.lastPathSegment.orEmpty()))
        // Only an inferred type equal to 4 gets the URL substring checks; every other type returns
        // null.
        if (type == 4) {
            // The checks run in this order, so a URL containing both "hls" and "mpd" is reported
            // as M3U8.
            val mimeType = if (url.toString().contains(".m3u8") || url.toString().contains("hls")) {
                MimeTypes.APPLICATION_M3U8
            } else if (url.toString().contains("mpd") || url.toString().contains(".mpd")) {
                MimeTypes.APPLICATION_MPD
            } else if (url.toString().contains("ism") || url.toString().contains(".ism")) {
                MimeTypes.APPLICATION_SS
            } else {
                null
            }
            return mimeType
        }
        return null
    }

    override fun buildMediaSource(
        uri: Uri,
        mediaSourceType: MediaSourceType?,
        dataSourceFactory: DataSource.Factory
    ): MediaSource {
        // An explicit type always wins over inference from the URI path.
        val mediaSourceType = mediaSourceType ?: resolveMediaSource(uri)
        // The when is returned as an expression, so it must cover every MediaSourceType value, and
        // each branch wraps the same URI in a MediaItem with the shared data source factory.
        return when (mediaSourceType) {
            MediaSourceType.SS -> SsMediaSource.Factory(dataSourceFactory).createMediaSource(
                MediaItem.Builder().setUri(uri).build()
            )
            MediaSourceType.DASH -> DashMediaSource.Factory(dataSourceFactory).createMediaSource(
                MediaItem.Builder().setUri(uri).build()
            )
            MediaSourceType.HLS -> HlsMediaSource.Factory(dataSourceFactory).createMediaSource(
                MediaItem.Builder().setUri(uri).build()
            )
            MediaSourceType.DEFAULT -> ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(
                    MediaItem.Builder().setUri(uri).build()
                )
        }
    }

    override fun shouldDisplayAdsForMedia(playerItem: PlayerItem): Boolean {
        // A missing VAST URL or the noAds flag disables ads regardless of duration.
        return if (playerItem.vastUrl != null && !playerItem.noAds) {
            // With no threshold set, ads are always shown.
            val threshold = playerItem.adThreshold ?: return true
            var adThreshold: Long = 0
            // The threshold applies only when skipAds is set; otherwise it stays 0 and any
            // positive duration shows ads.
            if (playerItem.skipAds) {
                adThreshold = threshold
            }
            val mediaDuration = playerItem.mediaData?.metadata?.duration ?: C.TIME_UNSET
            // An unknown or negative duration shows ads; otherwise, e.g. with threshold 30000, a
            // duration of 20000 hides them and 60000 shows them.
            mediaDuration == C.TIME_UNSET || mediaDuration < 0 || mediaDuration > adThreshold
        } else {
            false
        }
    }
}
