package com.velmevo.oneapps.sharedsdk.eventtracker.regionwidget

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.service.TrackingService

class RegionWidgetEventTrackerImpl(
    private val trackingService: TrackingService,
): RegionWidgetEventTracker {
    /**
     * The article id itself is the label, so each article yields a distinct label value, and the
     * articleId field is left unset.
     */
    override fun trackRegionWidgetArticleClick(articleId: String) {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                category = "region",
                label = articleId
            )
        )
    }
}
