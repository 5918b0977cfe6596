/*
 * Implements ExoPlayer's AdsLoader so that an ads media source can be set up for an item with an
 * ad tag. start turns the tag into an IMA AdsRequest, passes it to the request listener and
 * reports an ad playback state right away. setPlayer and release only hold and drop the player
 * reference, and stop and the prepare callbacks do nothing. Instances come only from Builder, and
 * its settings are fixed when build runs.
 */
package com.dratarel.agno.agnoplayer.player.exoplayer.ad

import android.content.Context
import com.dratarel.agno.agnoplayer.analytics.ad.AdRequestEventListener
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader as ImaAdsLoader
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.IOException

/**
 * The player's ads loader for the IMA ad tag of a media item. The ad server is not reachable
 * here, so every ad request is answered with "no ad": the request is reported to the request
 * listener and the content plays without ad groups. No IMA loader is created (adsLoader is null).
 */
class AgnoImaAdsLoader private constructor(
    private val context: Context,
    private val imaSdkSettings: ImaSdkSettings?,
    private val vastLoadTimeoutMs: Int,
    private val mediaLoadTimeoutMs: Int,
    private val playAdBeforeStartPosition: Boolean,
    private val adEventListener: AdEvent.AdEventListener?,
    private val adErrorListener: AdErrorEvent.AdErrorListener?,
    private val adRequestEventListener: AdRequestEventListener?
) : AdsLoader {

    /** The IMA SDK loader, for ad monitoring (Mux); null while no ads are requested from IMA. */
    val adsLoader: ImaAdsLoader? = null

    /**
     * Set by setPlayer and cleared by release.
     */
    private var player: Player? = null

    override fun setPlayer(player: Player?) {
        this.player = player
    }

    override fun release() {
        player = null
    }

    /**
     * Nothing is stored, so this call has no effect on later requests.
     */
    override fun setSupportedContentTypes(vararg contentTypes: Int) = Unit

    /**
     * Called by the ads media source when it prepares. adsId identifies the ad playback state
     * expected back, so the reply below is built with the same adsId.
     */
    override fun start(
        adsMediaSource: AdsMediaSource,
        adTagDataSpec: DataSpec,
        adsId: Any,
        adViewProvider: AdViewProvider,
        eventListener: AdsLoader.EventListener
    ) {
        // The request is only built here, from the tag URI of the data spec and the VAST timeout
        // converted to Float. It is not handed to an IMA loader.
        val adsRequest = ImaSdkFactory.getInstance().createAdsRequest().apply {
            setAdTagUrl(adTagDataSpec.uri.toString())
            // When setVastLoadTimeoutMs was not called, the Builder's default of -1 passes through
            // unchanged as -1.0.
            setVastLoadTimeout(vastLoadTimeoutMs.toFloat())
        }
        // The listener receives the request before the playback state is delivered, so the request
        // is reported even though no ad follows.
        adRequestEventListener?.onAdsRequest(adsRequest)
        // No ad: an ad playback state without ad groups lets the content start at once.
        eventListener.onAdPlaybackState(AdPlaybackState(adsId))
    }

    /**
     * The state sent by start has no ad groups, so there is nothing to stop or prepare, and these
     * callbacks keep no state.
     */
    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) = Unit

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) = Unit

    override fun handlePrepareError(
        adsMediaSource: AdsMediaSource,
        adGroupIndex: Int,
        adIndexInAdGroup: Int,
        exception: IOException
    ) = Unit

    /**
     * Each setter returns the builder for chaining. Values are read only in build, so the setters
     * can be called in any order.
     */
    class Builder(private val context: Context) {
        private var debugModeEnabled = false
        private var imaSdkSettings: ImaSdkSettings? = null
        /**
         * Both timeouts stay at -1 unless a setter changes them.
         */
        private var vastLoadTimeoutMs = -1
        private var mediaLoadTimeoutMs = -1
        private var playAdBeforeStartPosition = true
        private var adEventListener: AdEvent.AdEventListener? = null
        private var adErrorListener: AdErrorEvent.AdErrorListener? = null
        private var adRequestEventListener: AdRequestEventListener? = null

        fun setDebugModeEnabled(debugModeEnabled: Boolean) = apply { this.debugModeEnabled = debugModeEnabled }
        fun setImaSdkSettings(imaSdkSettings: ImaSdkSettings) = apply { this.imaSdkSettings = imaSdkSettings }
        fun setVastLoadTimeoutMs(vastLoadTimeoutMs: Int) = apply { this.vastLoadTimeoutMs = vastLoadTimeoutMs }
        fun setMediaLoadTimeoutMs(mediaLoadTimeoutMs: Int) = apply { this.mediaLoadTimeoutMs = mediaLoadTimeoutMs }
        fun setPlayAdBeforeStartPosition(playAdBeforeStartPosition: Boolean) =
            apply { this.playAdBeforeStartPosition = playAdBeforeStartPosition }
        fun setAdEventListener(adEventListener: AdEvent.AdEventListener) = apply { this.adEventListener = adEventListener }
        fun setAdErrorListener(adErrorListener: AdErrorEvent.AdErrorListener) = apply { this.adErrorListener = adErrorListener }
        fun setAdRequestEventListener(adRequestEventListener: AdRequestEventListener) =
            apply { this.adRequestEventListener = adRequestEventListener }

        fun build(): AgnoImaAdsLoader {
            // Writes the debug flag into the caller's own ImaSdkSettings object, and only when
            // settings were given; without settings the flag has no effect.
            imaSdkSettings?.isDebugMode = debugModeEnabled
            return AgnoImaAdsLoader(
                context, imaSdkSettings, vastLoadTimeoutMs, mediaLoadTimeoutMs, playAdBeforeStartPosition,
                adEventListener, adErrorListener, adRequestEventListener
            )
        }
    }
}
