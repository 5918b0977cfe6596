@file:JvmName("JsonSourceKt")

package com.dratarel.agno.agnoplayer.player.mediasource

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import com.dratarel.agno.agnoplayer.data.model.feed.Item

/**
 * Every item gets the same flag value and a not-downloaded status. Without a source, the media id
 * is empty and artist and media URI are null.
 */
fun MediaMetadataCompat.Builder.from(audioItem: Item): MediaMetadataCompat.Builder {

    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
        audioItem.source?.id.orEmpty())
    putString(MediaMetadataCompat.METADATA_KEY_TITLE, audioItem.title)
    putString(MediaMetadataCompat.METADATA_KEY_ARTIST, audioItem.source?.provider)
    putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, audioItem.source?.url)
    putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, audioItem.imageUrl)
    putLong("com.dratarel.agno.agnoplayer.media.METADATA_KEY_AGNO_FLAGS",
        2L)


    // To make things easier for *displaying* these, set the display properties as well.
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, audioItem.title)
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, audioItem.subtitle)
    putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, audioItem.imageUrl)

    // Add downloadStatus to force the creation of an "extras" bundle in the resulting
    // MediaMetadataCompat object.
    putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS,
        MediaDescriptionCompat.STATUS_NOT_DOWNLOADED)

    // Returns the same builder so callers can chain further puts.
    return this
}
