/*
 * Tracks a media source's lifecycle state and runs "when ready" callbacks once initialization
 * settles. A callback runs at once if the state is already settled, or when the state later
 * becomes Initialized or Error.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import android.support.v4.media.MediaMetadataCompat

abstract class AbstractMediaSourceInterface : MediaSourceInterface {

    var state: SourceState = SourceState.Created
        set(value) {
            if (value == SourceState.Initialized || value == SourceState.Error) {
                // This is the same lock whenReady uses, so a callback registered at the same time
                // is either queued before this notification or sees the new state. Each listener
                // receives true only for Initialized.
                synchronized(onReadyListeners) {
                    field = value
                    onReadyListeners.forEach { it(field == SourceState.Initialized) }
                }
            } else {
                field = value
            }
        }

    private val onReadyListeners = mutableListOf<(success: Boolean) -> Unit>()

    /**
     * Returns false when the callback was queued and true when it has already run.
     */
    override fun whenReady(performAction: (successfullyInitialized: Boolean) -> Unit): Boolean {
        return synchronized(onReadyListeners) {
            when (state) {
                SourceState.Created, SourceState.Initializing -> {
                    onReadyListeners += performAction
                    false

                }
                else -> {
                    performAction(state != SourceState.Error)
                    true
                }
            }
        }
    }

    override fun iterator(): Iterator<MediaMetadataCompat> = throw UnsupportedOperationException("Operation is not supported for read-only collection")

    enum class SourceState {
        Created, Initializing, Initialized, Error
    }
}
