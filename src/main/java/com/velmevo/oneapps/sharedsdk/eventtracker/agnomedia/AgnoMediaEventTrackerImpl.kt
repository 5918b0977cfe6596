/*
 * Merges a caller's data layer with media fields and forwards the result to TrackingService as a
 * single DataLayer event.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.agnomedia

import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.MediaDataLayer
import com.velmevo.oneapps.sharedsdk.service.TrackingService

public class AgnoMediaEventTrackerImpl(
    private val trackingService: TrackingService,
) : AgnoMediaEventTracker {

    override fun trackMediaEvent(
        dataLayer: Map<String, Any>,
        action: String,
        mediaDataLayer: MediaDataLayer,
        articleId: String?,
    ) {
        // Works on a mutable copy, so the caller's map is left unchanged; putAll lets keys from
        // mediaDataLayer overwrite equal keys from dataLayer.
        with(dataLayer.toMutableMap<String, Any?>()) {
            // These writes change the caller's mediaDataLayer and come before toMap() so the map
            // built from it can carry them.
            mediaDataLayer.eventaction = action
            mediaDataLayer.ismediaevent = true
            putAll(mediaDataLayer.toMap())
            val layer = DataLayer(this)
            // A null articleId skips this assignment.
            articleId?.let { layer.articleid = it }
            trackingService.trackEvent(layer)
        }
    }
}
