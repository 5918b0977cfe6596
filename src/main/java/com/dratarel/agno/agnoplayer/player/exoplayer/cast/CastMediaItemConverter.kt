/*
 * Converts ExoPlayer media items into Google Cast queue items, and Cast queue items back into
 * media items. On the way out, the item must carry a local configuration with a MIME type. Its
 * metadata fields are copied one by one into Cast metadata, and the content URI doubles as the
 * Cast id when no media id was set. On the way back, the library's default converter is used only
 * when the queue item has custom data. Queue items built here set no custom data, so they come
 * back as an empty media item.
 */
package com.dratarel.agno.agnoplayer.player.exoplayer.cast

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ext.cast.DefaultMediaItemConverter
import com.google.android.exoplayer2.ext.cast.MediaItemConverter
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.gms.cast.HlsSegmentFormat
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.common.images.WebImage

class CastMediaItemConverter : MediaItemConverter {

    private val defaultMediaItemConverter = DefaultMediaItemConverter()

    override fun toMediaQueueItem(mediaItem: MediaItem): MediaQueueItem {
        // This throws when the local configuration is missing, which is why the later non-null
        // assertion on it cannot fail.
        Assertions.checkNotNull(mediaItem.localConfiguration)
        // Media queue items can only be created from items with a non-null mimeType
        require(mediaItem.localConfiguration?.mimeType != null) { "The item must specify its mimeType" }

        // Only audio MIME types get the music-track type; video, HLS playlists and anything else
        // are labelled as a movie.
        val metadata = MediaMetadata(
            if (MimeTypes.isAudio(mediaItem.localConfiguration?.mimeType)) {
                MediaMetadata.MEDIA_TYPE_MUSIC_TRACK
            } else {
                MediaMetadata.MEDIA_TYPE_MOVIE
            }
        )
        mediaItem.mediaMetadata.title?.let {
            metadata.putString(MediaMetadata.KEY_TITLE, it.toString())
        }
        mediaItem.mediaMetadata.subtitle?.let {
            metadata.putString(MediaMetadata.KEY_SUBTITLE, it.toString())
        }
        mediaItem.mediaMetadata.artist?.let {
            metadata.putString(MediaMetadata.KEY_ARTIST, it.toString())
        }
        mediaItem.mediaMetadata.albumArtist?.let {
            metadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, it.toString())
        }
        mediaItem.mediaMetadata.albumTitle?.let {
            metadata.putString(MediaMetadata.KEY_ALBUM_TITLE, it.toString())
        }
        // The artwork URI becomes the only image attached to the Cast metadata.
        if (mediaItem.mediaMetadata.artworkUri != null) {
            metadata.addImage(WebImage(mediaItem.mediaMetadata.artworkUri!!))
        }
        mediaItem.mediaMetadata.composer?.let {
            metadata.putString(MediaMetadata.KEY_COMPOSER, it.toString())
        }
        // Disc and track numbers are stored as ints, while every other copied field is turned into
        // a string.
        mediaItem.mediaMetadata.discNumber?.let {
            metadata.putInt(MediaMetadata.KEY_DISC_NUMBER, it)
        }
        mediaItem.mediaMetadata.trackNumber?.let {
            metadata.putInt(MediaMetadata.KEY_TRACK_NUMBER, it)
        }

        val contentUrl = mediaItem.localConfiguration!!.uri.toString()
        // An item built from just a URI keeps the default media id, so the Cast id becomes that
        // URI string; any explicit media id is used as given.
        val id = if (mediaItem.mediaId == MediaItem.DEFAULT_MEDIA_ID) contentUrl else mediaItem.mediaId

        val mediaInfoBuilder = MediaInfo.Builder(id)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(mediaItem.localConfiguration?.mimeType)
            .setContentUrl(contentUrl)
            .setMetadata(metadata)

        // Only the exact M3U8 MIME type is marked as using TS segments.
        if (mediaItem.localConfiguration?.mimeType == MimeTypes.APPLICATION_M3U8) {
            mediaInfoBuilder.setHlsSegmentFormat(HlsSegmentFormat.TS)
        }

        val mediaQueueItemBuilder = MediaQueueItem.Builder(mediaInfoBuilder.build())
        return mediaQueueItemBuilder.build()
    }

    override fun toMediaItem(mediaQueueItem: MediaQueueItem): MediaItem {
        // Without custom data there is nothing for the default converter to restore, so a blank
        // item is returned instead.
        return if (mediaQueueItem.customData != null) {
            defaultMediaItemConverter.toMediaItem(mediaQueueItem)
        } else MediaItem.Builder().build()
    }
}
