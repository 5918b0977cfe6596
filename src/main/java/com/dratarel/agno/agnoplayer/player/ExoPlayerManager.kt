/*
 * Keeps one shared ExoPlayer for the process and hands it out on request. getPlayerInstance builds
 * it lazily and rebuilds it only when a new non-null media source factory arrives. releasePlayer
 * releases and drops it, so the next getPlayerInstance call builds a fresh one.
 */
package com.dratarel.agno.agnoplayer.player

import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource

object ExoPlayerManager {

    private var exoPlayer: ExoPlayer? = null
    private var mediaFactory: MediaSource.Factory? = null

    private val audioPlayerAudioAttributes: AudioAttributes = AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
        .setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL)
        .build()


    public fun getPlayerInstance(
        context: Context,
        mediaSourceFactory: MediaSource.Factory? = null
    ): ExoPlayer {
        // Rebuild the player when none exists or a different media source factory is passed.
        if (exoPlayer == null || (mediaSourceFactory != mediaFactory && mediaSourceFactory != null)) {
            // A null factory never triggers a rebuild, so a caller passing none gets whatever
            // player is cached, even one built with a factory.
            mediaFactory = mediaSourceFactory
            exoPlayer = if (mediaSourceFactory != null) {
                ExoPlayer.Builder(context)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .build()
            } else {
                // Only a player built without a factory gets the media audio attributes with audio
                // focus handling and pauses when audio becomes noisy.
                ExoPlayer.Builder(context).build().apply {
                    setAudioAttributes(audioPlayerAudioAttributes, true)
                    setHandleAudioBecomingNoisy(true)
                }
            }
        }
        // Non-null here, because the branch above assigns it whenever it was null.
        return exoPlayer!!
    }

    fun releasePlayer() {
        exoPlayer?.release()
        exoPlayer = null
    }
}
