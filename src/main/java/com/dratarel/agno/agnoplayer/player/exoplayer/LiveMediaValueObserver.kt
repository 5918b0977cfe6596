/*
 * Observes a Long value and, on every change, asks the view model to reload the live asset using
 * the player item's brand name, brand type, platform and identifier. The value itself is ignored,
 * and nothing happens when the item or its brand name is null.
 */
package com.dratarel.agno.agnoplayer.player.exoplayer

import androidx.lifecycle.Observer
import com.dratarel.agno.agnoplayer.data.model.PlayerItem

internal class LiveMediaValueObserver(
    private val playerItem: PlayerItem?,
    private val viewModel: AgnoExoMediaPlayerViewModel
) : Observer<Long> {

    override fun onChanged(value: Long) {
        if (playerItem?.brandName != null) {
            viewModel.reloadLiveMediaAsset(
                playerItem.brandName,
                playerItem.brandType,
                playerItem.platform,
                playerItem.identifier
            )
        }
    }
}
