package com.velmevo.oneapps.sharedsdk.eventtracker.homepage

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * Both methods send a CLICK event whose category and label are fixed literals. No input reaches
 * the event, so every call reports the same payload.
 */
class HomePageEventTrackerImpl(private val trackingService: TrackingService) :
    HomePageEventTracker {
    override fun homepageTapConfigurationWheel() {
        val event = Event(
            action = EventAction.CLICK,
            category = "home",
            label = "settings"
        )
        trackingService.trackEvent(event)
    }

    override fun homepageTapSalesEntry() {
        val event = Event(
            action = EventAction.CLICK,
            category = "subscriptionshop",
            label = "subscribe-header"
        )
        trackingService.trackEvent(event)
    }
}
