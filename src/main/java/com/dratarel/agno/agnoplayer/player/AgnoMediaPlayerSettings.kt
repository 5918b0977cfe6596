/*
 * Mutable playback and display state of one player: volume, play intent, window index, position,
 * full-screen, picture-in-picture and cast volume.
 */
package com.dratarel.agno.agnoplayer.player

import com.google.android.exoplayer2.C

data class AgnoMediaPlayerSettings(
    var volume: Float = -1f,
    var playWhenReady: Boolean = false,
    var currentWindow: Int = C.INDEX_UNSET,
    var playbackPosition: Long = 0L,
    var isFullScreen: Boolean = false,
    var inPictureInPictureMode: Boolean = false,
    var castVolume: Float = 1f,
)
