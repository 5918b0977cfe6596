/*
 * Wraps a single PlayerItem as a media source that yields at most one MediaMetadataCompat entry.
 * setData stores the item and marks the source Initialized; load then checks that the item has a
 * source URL and an expanded-player title and sets Error if not. Each iteration builds the
 * metadata entry anew from the stored item. The companion packs a PlayerItem into a Bundle under a
 * fixed key.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import com.dratarel.agno.agnoplayer.data.model.PlayerItem

internal class MediaSource : AbstractMediaSourceInterface() {
    private var playerItem: PlayerItem? = null

    init {
        // The source stays Initializing until setData is called.
        state = SourceState.Initializing
    }

    fun setData(playerItem: PlayerItem?) {
        this.playerItem = playerItem
        // Set even for a null item; load then reports Error.
        state = SourceState.Initialized
    }

    override suspend fun load() {
        // Error when the item is null or lacks src or title; mediaId and subtitle are not checked
        // here, though iterator also needs them.
        if (playerItem?.playerItemSource?.src == null || playerItem?.podcastExpandedPlayerTitle == null) {
            state = SourceState.Error
            return
        }

        state = SourceState.Initialized
    }

    /**
     * If the item is null, or mediaId, src, title or subtitle is null, the iteration is empty; a
     * null anywhere in mediaData.metadata.duration gives a duration of 0.
     */
    override fun iterator() = playerItem?.run {
        listOf(
            MediaMetadataCompat.Builder().from(
                streamId = mediaId ?: return@run emptyList(),
                streamUrl = playerItemSource?.src ?: return@run emptyList(),
                streamTitle = podcastExpandedPlayerTitle ?: return@run emptyList(),
                streamSubtitle = podcastExpandedPlayerSubTitle ?: return@run emptyList(),
                mediaDuration = mediaData?.metadata?.duration
                    ?: 0L,
                mediaDescription = description,
                thumbnailUrl = posterURL
            ).build()
        )
    }?.iterator() ?: emptyList<MediaMetadataCompat>().iterator()

    override fun search(query: String, extras: Bundle): List<MediaMetadataCompat> {
        TODO("Not yet implemented")
    }

    /**
     * Writes the stream fields into this builder and returns the same builder for chaining with
     * build(); the title fills both TITLE and DISPLAY_TITLE, and thumbnailUrl fills both the icon
     * and album-art URIs.
     */
    fun MediaMetadataCompat.Builder.from(
        streamId: String,
        streamUrl: String,
        streamTitle: String,
        streamSubtitle: String,
        mediaDuration: Long,
        mediaDescription: String?,
        thumbnailUrl: String?
    ): MediaMetadataCompat.Builder {
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, streamId) // Media ID
        putString(MediaMetadataCompat.METADATA_KEY_TITLE, streamTitle)
        putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mediaDuration)
        putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, streamUrl) // Uri
        putLong(
            "com.dratarel.agno.agnoplayer.media.METADATA_KEY_AGNO_FLAGS",
            2
        ) // METADATA_KEY_AGNO_FLAGS

        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, mediaDescription) // Description
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, streamTitle) // Display title
        putString(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, streamSubtitle
        ) // Display subtitle
        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, thumbnailUrl)
        putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, thumbnailUrl) // Uri to thumbnail
        putLong(
            MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, 0L
        ) // MediaDescriptionCompat.STATUS_NOT_DOWNLOADED


        return this
    }

    companion object {
        const val BUNDLE_KEY_PLAYER_ITEM = "bundle_key_player_item"
        /**
         * Readers must fetch the item with the same BUNDLE_KEY_PLAYER_ITEM key.
         */
        fun createBundle(playerItem: PlayerItem): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(BUNDLE_KEY_PLAYER_ITEM, playerItem)
            return bundle
        }
    }
}
