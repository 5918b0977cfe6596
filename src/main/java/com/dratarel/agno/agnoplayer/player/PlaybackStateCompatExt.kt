/*
 * Extension helpers over a media-session PlaybackStateCompat: state checks, which transport
 * actions its action bitmask allows, a readable state name, and a position estimate that advances
 * while playing.
 */
package com.dratarel.agno.agnoplayer.player

import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Buffering counts as both prepared and playing; stopped, none and error count as neither.
 */
fun PlaybackStateCompat.isPrepared(): Boolean {
    return state == PlaybackStateCompat.STATE_BUFFERING ||
            state == PlaybackStateCompat.STATE_PLAYING ||
            state == PlaybackStateCompat.STATE_PAUSED
}

fun PlaybackStateCompat.isPlaying(): Boolean {
    return state == PlaybackStateCompat.STATE_BUFFERING ||
            state == PlaybackStateCompat.STATE_PLAYING
}

/**
 * Infix and binds tighter than !=, and && tighter than ||, so play is enabled when ACTION_PLAY is
 * set, or when ACTION_PLAY_PAUSE is set and the state is paused; a playing state with only
 * PLAY_PAUSE returns false.
 */
fun PlaybackStateCompat.isPlayEnabled(): Boolean {
    return actions and PlaybackStateCompat.ACTION_PLAY != 0L || actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L && state == PlaybackStateCompat.STATE_PAUSED
}

/**
 * Same grouping: ACTION_PAUSE alone suffices, while ACTION_PLAY_PAUSE counts only during buffering
 * or playing.
 */
fun PlaybackStateCompat.isPauseEnabled(): Boolean {
    return actions and PlaybackStateCompat.ACTION_PAUSE != 0L || actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L && (state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING)
}

fun PlaybackStateCompat.isSkipToNextEnabled(): Boolean {
    return actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != 0L
}

fun PlaybackStateCompat.isSkipToPreviousEnabled(): Boolean {
    return actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS != 0L
}

val PlaybackStateCompat.stateName: String
    get() {
        // States not listed, such as connecting or skipping, map to UNKNOWN_STATE.
        return when (state) {
            PlaybackStateCompat.STATE_NONE -> "STATE_NONE"
            PlaybackStateCompat.STATE_STOPPED -> "STATE_STOPPED"
            PlaybackStateCompat.STATE_PAUSED -> "STATE_PAUSED"
            PlaybackStateCompat.STATE_PLAYING -> "STATE_PLAYING"
            PlaybackStateCompat.STATE_FAST_FORWARDING -> "STATE_FAST_FORWARDING"
            PlaybackStateCompat.STATE_REWINDING -> "STATE_REWINDING"
            PlaybackStateCompat.STATE_BUFFERING -> "STATE_BUFFERING"
            PlaybackStateCompat.STATE_ERROR -> "STATE_ERROR"
            else -> "UNKNOWN_STATE"
        }
    }

val PlaybackStateCompat.currentPlayBackPosition: Long
    get() {
        return if (state == PlaybackStateCompat.STATE_PLAYING) {
            // Estimate the position from the time elapsed since the last update
            val timeDiff = SystemClock.elapsedRealtime() - lastPositionUpdateTime
            // Example: position 10000 ms updated 2000 ms ago at speed 1.5 gives 10000 + 3000 =
            // 13000 ms; the sum is a Float and toLong truncates any fraction.
            val estimatedPosition = position + (timeDiff * playbackSpeed)
            estimatedPosition.toLong()
        } else {
            // Buffering and paused states return the stored position unchanged.
            position
        }
    }
