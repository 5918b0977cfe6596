/*
 * Sets the contract for player tracking: methods to set up a tracker with the player, screen size,
 * optional view, ads loader and first item, to report a new item, and to release it.
 */
package com.dratarel.agno.agnoplayer.analytics.stats

import android.content.Context
import android.graphics.Point
import android.view.View
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.player.exoplayer.ad.AgnoImaAdsLoader
import com.google.android.exoplayer2.ExoPlayer

/**
 * Classes that want to implement a player tracking mechanism should use this interface.
 */
interface StatsTracker {
    fun init(
        player: ExoPlayer,
        screenSize: Point,
        playerView: View?,
        playerName: String,
        adsLoader: AgnoImaAdsLoader?,
        newPlayerItem: PlayerItem
    )

    fun onMediaChanged(newPlayerItem: PlayerItem, context: Context)

    fun release()
}
