package com.dratarel.agno.agnoplayer.service

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * State NONE at position 0 with playback speed 0.
 */
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
    .build()

/**
 * Metadata with no keys set.
 */
val NOTHING_PLAYING: MediaMetadataCompat =  MediaMetadataCompat.Builder().build()
