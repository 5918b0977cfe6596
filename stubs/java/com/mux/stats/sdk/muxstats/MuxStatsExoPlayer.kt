// Stand-in for the Mux data SDK (not served): a measurement service; takes the monitoring calls, sends nothing.
package com.mux.stats.sdk.muxstats

import android.content.Context
import android.view.View
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.android.exoplayer2.ExoPlayer
import com.mux.stats.sdk.core.model.CustomerData
import com.mux.stats.sdk.core.model.CustomerVideoData

class MuxStatsExoPlayer internal constructor(var customerData: CustomerData) {
    var playerView: View? = null

    fun videoChange(customerVideoData: CustomerVideoData) {
        customerData.customerVideoData = customerVideoData
    }

    fun setScreenSize(width: Int, height: Int) {
    }

    fun monitorImaAdsLoader(adsLoader: AdsLoader) {
    }

    fun release() {
        playerView = null
    }
}

/**
 * Ignores context and env key; the real extension monitors playback and sends data to Mux.
 */
fun ExoPlayer.monitorWithMuxData(
    context: Context,
    envKey: String,
    playerView: View?,
    customerData: CustomerData
): MuxStatsExoPlayer = MuxStatsExoPlayer(customerData).also { it.playerView = playerView }
