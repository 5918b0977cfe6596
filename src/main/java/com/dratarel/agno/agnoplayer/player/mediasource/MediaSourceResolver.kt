package com.dratarel.agno.agnoplayer.player.mediasource

import android.content.Context
import android.net.Uri
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.player.MediaSourceType
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource

/**
 * In buildMediaSource the defaulted mediaSourceType comes before the required factory, so leaving
 * it out means passing dataSourceFactory by name. DefaultMediaSourceResolver infers a null type
 * from the URI path.
 */
interface MediaSourceResolver {

    /**
     * Builds a [MediaSource] for the provided [Uri].
     */
    fun buildMediaSource(uri: Uri, mediaSourceType: MediaSourceType? = null, dataSourceFactory: DataSource.Factory): MediaSource

    /**
     * Transforms a mime type such as "application/x-mpegURL" or "application/vnd.ms-sstr+xml" to a more friendly [MediaSourceType].
     */
    fun getMediaTypeFromMimeType(mimeType: String): MediaSourceType

    /**
     * Transforms a media source type String (such as "ss", "hls", "dash") to the more friendly [MediaSourceType].
     */
    fun getMediaTypeFromSourceType(source: String): MediaSourceType

    /**
     * Determines whether the provided [Uri] is audio or not
     */
    fun isUriAudio(uri: Uri, context: Context): Boolean

    /**
     * Determines the mime type based upon the [Uri].
     */
    fun getMimeTypeFromUri(url: Uri): String?

    /**
     * Determines whether or not ads should be displayed based upon the [PlayerItem].
     */
    fun shouldDisplayAdsForMedia(playerItem: PlayerItem): Boolean
}
