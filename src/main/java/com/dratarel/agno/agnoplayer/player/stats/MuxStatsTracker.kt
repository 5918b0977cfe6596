/*
 * Reports an ExoPlayer's playback to Mux analytics behind the StatsTracker interface. The
 * constructor fills one CustomerPlayerData with the environment key, player name and fixed version
 * and sub-property values. Each init call builds video metadata from the PlayerItem. The first
 * call attaches a Mux monitor to the player, and later calls only send that metadata as a video
 * change. After either path it reapplies the player view, screen size and IMA ads loader. release
 * ends monitoring, while onMediaChanged does nothing, so item changes reach Mux only through init.
 */
package com.dratarel.agno.agnoplayer.player.stats

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.view.View
import com.dratarel.agno.agnoplayer.analytics.stats.StatsTracker
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.player.exoplayer.ad.AgnoImaAdsLoader
import com.dratarel.agno.agnoplayer.util.exception
import com.dratarel.agno.agnoplayer.util.getPackageInfoCompat
import com.dratarel.agno.agnoplayer.util.mimeType
import com.google.android.exoplayer2.ExoPlayer
import com.mux.stats.sdk.core.model.CustomData
import com.mux.stats.sdk.core.model.CustomerData
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer
import com.mux.stats.sdk.muxstats.monitorWithMuxData

/**
 * StatsTracker implementation for Mux.
 */
class MuxStatsTracker(
    private val muxEnvironmentKey: String,
    playerName: String,
    private val context: Context
) : StatsTracker {

    /**
     * Filled once in the init block and handed to Mux only inside the CustomerData built on the
     * first init call.
     */
    private val agnoCustomerPlayerData: CustomerPlayerData = CustomerPlayerData()
    /**
     * Null until the first init, and its nullness alone decides whether init creates a monitor or
     * sends videoChange.
     */
    private var muxStatsExoPlayer: MuxStatsExoPlayer? = null

    init {
        agnoCustomerPlayerData.environmentKey = muxEnvironmentKey
        agnoCustomerPlayerData.playerName = playerName
        agnoCustomerPlayerData.playerVersion = "agnoplay-6.3.1"
        agnoCustomerPlayerData.subPropertyId = "no-profile-selected"
    }

    override fun init(
        player: ExoPlayer,
        screenSize: Point,
        playerView: View?,
        playerName: String,
        adsLoader: AgnoImaAdsLoader?,
        newPlayerItem: PlayerItem
    ) {
        // Every Mux call below receives the application context rather than the context passed to
        // the constructor.
        context.applicationContext.let { applicationContext ->
            val customerVideoData = CustomerVideoData().apply {
                this.videoSourceUrl = newPlayerItem.playerItemSource?.src
                this.videoId = newPlayerItem.mediaId
                this.videoTitle = newPlayerItem.itemTitle
                this.videoProducer = newPlayerItem.mediaData?.account
                // Duration is taken only when metadata exists; otherwise Mux gets null.
                this.videoDuration = if (newPlayerItem.mediaData?.metadata != null) newPlayerItem.mediaData?.metadata!!.duration else null
                // A null isLive is reported as not live.
                this.videoIsLive = newPlayerItem.isLive == true
                // Stream type follows brandType, not isLive: only the exact value "live" yields
                // "live", and anything else, including null, yields "on-demand".
                this.videoStreamType = if (newPlayerItem.brandType == "live") "live" else "on-demand"
                this.videoContentType = newPlayerItem.playerItemSource?.mimeType(applicationContext)
                this.videoCdn = newPlayerItem.provider
            }

            // Create objects of data
            if (muxStatsExoPlayer == null) {
                val customerData = CustomerData()
                customerData.customerPlayerData = agnoCustomerPlayerData
                customerData.customerVideoData = customerVideoData

                val customData = CustomData()
                // Platform falls back to "android" when the item has none.
                customData.customData1 = newPlayerItem.platform ?: "android"
                try {
                    @Suppress("DEPRECATION")
                    val appInfo = applicationContext.packageManager.getPackageInfoCompat(
                        applicationContext.packageName,
                        0
                    )
                    // A null or blank version name, or a NameNotFoundException from the lookup,
                    // leaves customData2 unset.
                    appInfo.versionName?.let { versionName ->
                        if (versionName.isNotBlank()) {
                            customData.customData2 = versionName
                        }
                    }
                } catch (exception: PackageManager.NameNotFoundException) {
                    // We ignore this.
                }
                customerData.customData = customData

                // Only this call ties a player to Mux, so a different ExoPlayer passed to a later
                // init is not monitored.
                muxStatsExoPlayer = player.monitorWithMuxData(
                    applicationContext,
                    muxEnvironmentKey,
                    playerView,
                    customerData
                )
            } else {
                // Later calls send only the new video metadata; player and custom data stay as
                // first sent.
                muxStatsExoPlayer?.let { mux ->
                    mux.videoChange(customerVideoData)
                }
            }

            // Attach the PlayerView
            muxStatsExoPlayer?.playerView = playerView

            // set the correct screen size
            muxStatsExoPlayer?.setScreenSize(screenSize.x, screenSize.y)

            // Monitor the IMA ads loader
            adsLoader?.adsLoader?.let {
                // Runs on every init call, including calls that only changed the video.
                muxStatsExoPlayer?.monitorImaAdsLoader(it)
            }
        }
    }

    /**
     * Any exception from the Mux release is logged under this class's simple name instead of being
     * thrown.
     */
    override fun release() {
        try {
            muxStatsExoPlayer?.release()
        } catch (e: Exception) {
            exception(MuxStatsTracker::class.java.simpleName, e)
        }
    }

    /**
     * Item changes reach Mux only when init is called again, which sends videoChange.
     */
    override fun onMediaChanged(newPlayerItem: PlayerItem, context: Context) {
        // Intentionally empty.
    }

}
