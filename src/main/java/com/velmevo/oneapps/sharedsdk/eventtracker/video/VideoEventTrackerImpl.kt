/*
 * Wraps a video data map in a DataLayer, marks it as a media event carrying the given action, and
 * forwards it to TrackingService.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.video

import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.service.TrackingService

class VideoEventTrackerImpl(private val trackingService: TrackingService) : VideoEventTracker {

    override fun trackVideoEvent(dataLayer: Map<String, Any?>, action: String) {
        // toMutableMap makes a new map, so DataLayer never holds the caller's map.
        val event = DataLayer(dataLayer.toMutableMap()).apply {
            ismediaevent = true
            eventaction = action
        }

        trackingService.trackEvent(event)
    }
}
