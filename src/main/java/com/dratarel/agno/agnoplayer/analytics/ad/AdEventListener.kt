/*
 * Maps each interactive media ads event to analytics events and, when a cimPlayer is present, to
 * ad reports on that stream player. onAdEvent works out the ad type and the current player item
 * once per call, then dispatches on the event type. The private adEvent helper builds each stream
 * report from the item's CIM data and exoPlayer's content position. exoPlayer is public and
 * mutable, so it can be attached after construction. Event types not listed in the when are only
 * logged as unknown.
 */
package com.dratarel.agno.agnoplayer.analytics.ad

import android.util.Log
import com.dratarel.agno.agnoplayer.analytics.AnalyticsEventListener
import com.dratarel.agno.agnoplayer.analytics.Event
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.data.model.cim.CimTracker
import com.dratarel.agno.agnoplayer.player.PlayerItemHolder
import com.gemius.sdk.stream.EventAdData
import com.gemius.sdk.stream.Player
import com.google.ads.interactivemedia.v3.api.AdEvent

class AdEventListener(
        private val analyticsEventListener: AnalyticsEventListener,
        private val cimTracker: CimTracker,
        private var cimPlayer: com.gemius.sdk.stream.Player? = null,
        var exoPlayer: com.google.android.exoplayer2.Player? = null,
        private val playerItemHolder: PlayerItemHolder
) : AdEvent.AdEventListener {

    override fun onAdEvent(adEvent: AdEvent) {
        // A missing ad counts as non-linear, because null never equals true.
        val adType = if (adEvent.ad?.isLinear == true) AdType.LINEAR else AdType.NON_LINEAR

        // This is read once per event. The analytics calls receive the holder itself, while the
        // stream reports receive this snapshot, which may be null.
        val playerItem = playerItemHolder.playerItem

        when (adEvent.type) {
            AdEvent.AdEventType.AD_BREAK_STARTED -> {
                analyticsEventListener.onEvent(Event.AdBreakBegin(), playerItemHolder)
                cimPlayer?.let { adEvent(it, adEvent, Player.EventType.BREAK, playerItem, exoPlayer) }
            }
            AdEvent.AdEventType.STARTED -> {
                analyticsEventListener.onEvent(Event.AdBegin(ad = adType), playerItemHolder)
                // When cimPlayer is set, this requires the STARTED event to carry an ad. The ad
                // data reaches cimTracker before the PLAY report below.
                cimPlayer?.let { cimTracker.onNewAdData(it, adEvent.ad!!, playerItem) }
                // The impression is sent right after AdBegin, so every started ad counts as one
                // impression.
                analyticsEventListener.onEvent(Event.AdImpression(), playerItemHolder)
                cimPlayer?.let { adEvent(it, adEvent, Player.EventType.PLAY, playerItem, exoPlayer) }
            }
            // Progress ticks are ignored on purpose. Without this branch they would fall through
            // to else and be logged as unknown.
            AdEvent.AdEventType.AD_PROGRESS -> {
            }
            AdEvent.AdEventType.COMPLETED -> {
                analyticsEventListener.onEvent(Event.AdEnd(), playerItemHolder)
                cimPlayer?.let { adEvent(it, adEvent, Player.EventType.COMPLETE, playerItem, exoPlayer) }
            }
            AdEvent.AdEventType.AD_BREAK_ENDED -> {
                analyticsEventListener.onEvent(Event.AdBreakEnd(), playerItemHolder)
            }
            AdEvent.AdEventType.FIRST_QUARTILE -> {
                analyticsEventListener.onEvent(Event.AdFirstQuartile(), playerItemHolder)
            }
            AdEvent.AdEventType.LOADED -> {
                analyticsEventListener.onEvent(Event.AdLoaded(), playerItemHolder)
            }
            AdEvent.AdEventType.LOG -> {
                // A logged ad play error with code 402 is reported as a timeout
                if (adEvent.adData["type"] == "adPlayError" && adEvent.adData["errorCode"] == "402") {
                    analyticsEventListener.onEvent(Event.AdTimeout(), playerItemHolder)
                } else {
                    analyticsEventListener.onEvent(Event.AdLog(), playerItemHolder)
                }
            }
            AdEvent.AdEventType.MIDPOINT -> {
                analyticsEventListener.onEvent(Event.AdMidPoint(), playerItemHolder)
            }
            // Pauses only reach the stream player; no analytics event is sent.
            AdEvent.AdEventType.PAUSED -> {
                cimPlayer?.let { adEvent(it, adEvent, Player.EventType.PAUSE, playerItem, exoPlayer) }
            }
            AdEvent.AdEventType.SKIPPED -> {
                analyticsEventListener.onEvent(Event.AdSkip(), playerItemHolder)
                cimPlayer?.let { adEvent(it, adEvent, Player.EventType.SKIP, playerItem, exoPlayer) }
            }
            AdEvent.AdEventType.THIRD_QUARTILE -> {
                analyticsEventListener.onEvent(Event.AdThirdQuartile(), playerItemHolder)
            }
            AdEvent.AdEventType.AD_BUFFERING -> {
                // Buffering, like pausing, is reported only to the stream player.
                cimPlayer?.let { adEvent(it, adEvent, Player.EventType.BUFFER, playerItem, exoPlayer) }
            }
            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> {
                analyticsEventListener.onEvent(Event.AdBreakFetchError(), playerItemHolder)
            }
            else -> {
                // This only logs at debug level; unlisted event types have no other effect.
                Log.d(this@AdEventListener.javaClass.name, adEvent.type.toString())
                Log.d(this@AdEventListener.javaClass.name, "Unknown Ad Event")
            }
        }
    }

    /**
     * Reports nothing unless playerItem and the event's ad are non-null and a program id is found
     * in one of the two sources.
     */
    private fun adEvent(cimPlayer: com.gemius.sdk.stream.Player,
                        adEvent: AdEvent,
                        eventType: Player.EventType,
                        playerItem: PlayerItem?,
                        exoPlayer: com.google.android.exoplayer2.Player?) {
        // The id comes from the item's CIM player data. Otherwise it falls back to the current
        // media item's id, cut to its last 64 characters, so a 70-character id loses its first 6.
        val programId = playerItem?.cimData?.playerData?.programId ?: exoPlayer?.currentMediaItem?.mediaId?.takeLast(64)
        val ad = adEvent.ad
        if (programId != null && playerItem != null && ad != null) {
            val adId = ad.adId
            // Content position in whole seconds, like the CIM program events. It is 0 when there
            // is no exoPlayer.
            val programPosition = ((exoPlayer?.contentPosition ?: 0L) / 1000).toInt()
            // autoPlay is always true. Position and break size come from the ad's pod, so the
            // second of three ads gives adPosition 2 and breakSize 3.
            val eventAdData = EventAdData()
            eventAdData.autoPlay = true
            eventAdData.adPosition = ad.adPodInfo.adPosition
            eventAdData.breakSize = ad.adPodInfo.totalAds
            // The resolution stays null when the item has no CIM ad data.
            eventAdData.resolution = playerItem.cimData?.adData?.resolution
            cimPlayer.adEvent(programId,
                    adId,
                    programPosition,
                    eventType,
                    eventAdData)
        }
    }
}
