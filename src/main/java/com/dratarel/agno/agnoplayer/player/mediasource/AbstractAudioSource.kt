package com.dratarel.agno.agnoplayer.player.mediasource

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import com.dratarel.agno.agnoplayer.data.model.media.MediaSourceInterface

/**
 * Base of the audio catalog sources. state is 1 created, 2 initializing, 3 initialized, 4 error;
 * setting 3 or 4 runs the queued whenReady actions (true only for 3).
 */
abstract class AbstractAudioSource : MediaSourceInterface {

    var state: Int = 1
        set(value) {
            if (value == 3 || value == 4) {
                synchronized(onReadyListeners) {
                    field = value
                    onReadyListeners.forEach { it(field == 3) }
                }
            } else {
                field = value
            }
        }

    private val onReadyListeners = mutableListOf<(success: Boolean) -> Unit>()

    override fun whenReady(performAction: (Boolean) -> Unit): Boolean {
        return synchronized(onReadyListeners) {
            when (state) {
                1, 2 -> {
                    onReadyListeners += performAction
                    false
                }
                else -> {
                    performAction(state != 4)
                    true
                }
            }
        }
    }

    /**
     * Items whose title or artist contains the query, case-insensitive.
     */
    override fun search(query: String, extras: Bundle): List<MediaMetadataCompat> {
        return filter {
            it.getString(MediaMetadataCompat.METADATA_KEY_TITLE)?.contains(query, true) == true ||
                it.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)?.contains(query, true) == true
        }
    }
}
