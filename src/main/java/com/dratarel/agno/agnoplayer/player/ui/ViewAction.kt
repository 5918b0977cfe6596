/*
 * Callbacks a player view sends to whatever drives playback: closing the mini player, tap and
 * double-tap gestures, play and pause, overlay changes, button clicks and media-type changes.
 */
package com.dratarel.agno.agnoplayer.player.ui

import com.dratarel.agno.agnoplayer.player.exoplayer.CurrentMediaType

interface ViewAction {

    // ui visual action
    fun closeMiniPlayer()

    // player action
    fun onSingleTap()
    fun onDoubleTap()
    fun onDoubleTapLeft()
    fun onDoubleTapRight()
    fun play()
    fun pause()
    fun openExpandedOverlay()
    fun closeExpandedOverlay()
    fun onFullScreenButtonClicked()
    fun onPauseButtonClicked()
    fun onVolumeButtonClicked()
    fun currentMediaTypeChanged(mediaType: CurrentMediaType)

}
