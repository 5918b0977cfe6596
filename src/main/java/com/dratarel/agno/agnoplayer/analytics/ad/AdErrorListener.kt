/*
 * Turns each ad error from the interactive media ads SDK into analytics events for the current
 * player item. Every error sends a generic AdError event first. The two VAST load timeout codes
 * then also send an AdTimeout event. Any other code is only written to the debug log and has no
 * further effect.
 */
package com.dratarel.agno.agnoplayer.analytics.ad

import android.util.Log
import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.player.PlayerItemHolder
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent

class AdErrorListener(
        private val analyticsEventListener: AnalyticsEventListener,
        private val playerItemHolder: PlayerItemHolder
) :
        AdErrorEvent.AdErrorListener {

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        analyticsEventListener.onEvent(
                Event.AdError(),
                playerItemHolder
        )

        // This runs after AdError is sent, so a timeout always gives two events in that order.
        // Both load timeouts are handled the same way.
        when (adErrorEvent.error.errorCode) {
            AdError.AdErrorCode.VAST_LOAD_TIMEOUT -> {
                analyticsEventListener.onEvent(Event.AdTimeout(), playerItemHolder)
            }
            AdError.AdErrorCode.VAST_MEDIA_LOAD_TIMEOUT -> {
                analyticsEventListener.onEvent(Event.AdTimeout(), playerItemHolder)
            }
            else -> {
                Log.d(
                        this@AdErrorListener.javaClass.name,
                        " Ad error code ${adErrorEvent.error.errorCode}"
                )
            }
        }
    }
}
