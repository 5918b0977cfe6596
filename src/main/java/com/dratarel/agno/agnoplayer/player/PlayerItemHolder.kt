/*
 * Exposes a PlayerItem that implementers may leave null.
 */
package com.dratarel.agno.agnoplayer.player

import com.dratarel.agno.agnoplayer.data.model.PlayerItem

interface PlayerItemHolder {
    val playerItem: PlayerItem?
}
