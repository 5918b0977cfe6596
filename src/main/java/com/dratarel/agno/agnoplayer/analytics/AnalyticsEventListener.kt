/*
 * Callback that receives each analytics Event along with the PlayerItemHolder it concerns.
 */
package com.dratarel.agno.agnoplayer.analytics

import com.dratarel.agno.agnoplayer.player.PlayerItemHolder

interface AnalyticsEventListener {
    fun onEvent(event: Event, playerItemHolder: PlayerItemHolder)
}
