/*
 * Contract for a media source: an iterable of MediaMetadataCompat entries with suspendable
 * loading, a readiness callback and search.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat

interface MediaSourceInterface : Iterable<MediaMetadataCompat> {
    suspend fun load()
    fun whenReady(performAction: (Boolean) -> Unit): Boolean

    fun search(query: String, extras: Bundle): List<MediaMetadataCompat>
}
