package com.dratarel.agno.agnoplayer.service

import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import com.dratarel.agno.agnoplayer.player.mediasource.extensions.toMediaItemMetadata
import com.google.android.exoplayer2.MediaItem

const val NETWORK_FAILURE = "com.dratarel.agnoplayer.media.session.NETWORK_FAILURE"

private fun MediaBrowserCompat.MediaItem.toMediaItem(
    vastURl: String?,
    url: String?
): MediaItem {
    return MediaItem.Builder()
        .also {
            // Uri, MIME type and metadata are set only when mediaId is non-null; otherwise the
            // item carries none of them.
            mediaId?.let { mediaId ->
                it.setMediaId(mediaId)
                it.setUri(url)
                it.setMimeType("audio/mpeg")
                it.setMediaMetadata(toMediaItemMetadata())
            }
        }
        .setAdsConfiguration(
            MediaItem.AdsConfiguration.Builder(Uri.parse(vastURl ?: "")).build()
        )
        .build()
}
