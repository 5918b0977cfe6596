/*
 * Gives the ad tag URI from the player's current media item, as a string.
 */
package com.mux.stats.sdk.muxstats

import com.google.android.exoplayer2.ExoPlayer

internal fun ExoPlayer.getAdTagUrl(): String? {
    // Null if there is no current item, playback properties, ads configuration or ad tag URI.
    return this.currentMediaItem?.playbackProperties?.adsConfiguration?.adTagUri?.toString()
}
