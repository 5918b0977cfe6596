package com.dratarel.agno.agnoplayer.player

/**
 * Receives the player state as an Int: 0 idle/ended, 1 paused, 2 buffering, 3 playing
 * (see ExoPlayerStateListener).
 */
interface AgnoPlayerStateListener {
    fun onPlayerStateChange(state: Int)
}
