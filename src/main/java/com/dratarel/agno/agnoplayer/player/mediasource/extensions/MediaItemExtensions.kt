package com.dratarel.agno.agnoplayer.player.mediasource.extensions

import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata

/**
 * ExoPlayer metadata from a browsable item's description: title, subtitle, description, artwork
 * and extras.
 */
fun MediaBrowserCompat.MediaItem.toMediaItemMetadata(): MediaMetadata {
    return MediaMetadata.Builder()
        .setTitle(description.title)
        .setDisplayTitle(description.title)
        .setSubtitle(description.subtitle)
        .setDescription(description.description)
        .setArtworkUri(description.iconUri)
        .setExtras(description.extras)
        .build()
}

/**
 * A playable item from a catalog entry: its media id and URI, title, subtitle and artwork, with the
 * ad tag (an empty one when there is none) as its ads configuration.
 */
fun MediaMetadataCompat.toMediaItem(vastURl: String?): MediaItem {
    return MediaItem.Builder()
        .setMediaId(getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: MediaItem.DEFAULT_MEDIA_ID)
        .setUri(getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                .setSubtitle(getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))
                .setDescription(getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION))
                .setArtworkUri(getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)?.let { Uri.parse(it) })
                .build()
        )
        .setAdsConfiguration(
            MediaItem.AdsConfiguration.Builder(Uri.parse(vastURl ?: "")).build()
        )
        .build()
}
