/*
 * Forwards each ads request as an AdsRequest analytics event for the current player item. The
 * request's own contents are never read.
 */
package com.dratarel.agno.agnoplayer.analytics.ad

import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.player.PlayerItemHolder
import com.google.ads.interactivemedia.v3.api.AdsRequest

class AdRequestEventListener(
        private val analyticsEventListener: AnalyticsEventListener,
        private val playerItemHolder: PlayerItemHolder
) {
    fun onAdsRequest(adsRequest: AdsRequest) {
        analyticsEventListener.onEvent(Event.AdsRequest(), playerItemHolder)
    }
}
