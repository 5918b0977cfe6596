package com.dratarel.agno.agnoplayer.player

/**
 * Receives playback, load and fetch errors.
 */
interface AgnoErrorListener {
    fun onError(error: Throwable)
}
