/*
 * Forwards ExoPlayer playback state changes to an AgnoPlayerStateListener as plain integer codes.
 */
package com.dratarel.agno.agnoplayer.player

import com.google.android.exoplayer2.Player

class ExoPlayerStateListener(private val defaultPlayerStateListener: AgnoPlayerStateListener): Player.Listener {
    //Maps ExoPlayer states to the listener's state values
    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Codes: buffering gives 2, ended and idle both give 0, and ready gives 3 when
        // playWhenReady is true and 1 otherwise; for example, a ready player with playWhenReady
        // false reports 1.
        when(playbackState){
            Player.STATE_BUFFERING -> {
                defaultPlayerStateListener.onPlayerStateChange(2)
            }

            Player.STATE_ENDED -> {

                defaultPlayerStateListener.onPlayerStateChange(0)
            }

            Player.STATE_IDLE -> {
                defaultPlayerStateListener.onPlayerStateChange(0)
            }

            Player.STATE_READY -> {
                if(playWhenReady){
                    defaultPlayerStateListener.onPlayerStateChange(3)
                }else{
                    defaultPlayerStateListener.onPlayerStateChange(1)
                }
            }
        }
        super.onPlayerStateChanged(playWhenReady, playbackState)
    }
}
