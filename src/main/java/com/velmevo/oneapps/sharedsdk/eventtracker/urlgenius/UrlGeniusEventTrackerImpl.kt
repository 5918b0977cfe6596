package com.velmevo.oneapps.sharedsdk.eventtracker.urlgenius

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.NonBlankString
import com.velmevo.oneapps.sharedsdk.service.TrackingService

internal class UrlGeniusEventTrackerImpl(private val trackingService: TrackingService) : UrlGeniusEventTracker {

    /**
     * PROCESSING marks the start of a fetch. urlGeniusFetched reports the outcome under a separate
     * label.
     */
    override fun urlGeniusFetch() {
        val event =
            Event(
                action = EventAction.PROCESSING,
                category = "urlgenius",
                label = "urlgenius-fetch",
            )
        trackingService.trackEvent(event)
    }

    /**
     * true maps to SUCCESS and false to FAIL, while the label stays fixed.
     */
    override fun urlGeniusFetched(success: Boolean) {
        val event =
            Event(
                action = if (success) EventAction.SUCCESS else EventAction.FAIL,
                category = "urlgenius",
                label = "urlgenius-fetched",
            )
        trackingService.trackEvent(event)
    }

    /**
     * The link goes into the label through NonBlankString's string form, so each distinct
     * link gives its own label. The outcome is carried only by the action.
     */
    override fun urlGeniusLinkHandleAttempt(link: String?, success: Boolean) {
        val event =
            Event(
                action = if (success) EventAction.SUCCESS else EventAction.FAIL,
                category = "urlgenius",
                label = "urlgenius-link-handled-${NonBlankString(link)}",
            )
        trackingService.trackEvent(event)
    }

    /**
     * Always FAIL, with no link or success flag attached.
     */
    override fun urlGeniusError() {
        val event =
            Event(
                action = EventAction.FAIL,
                category = "urlgenius",
                label = "urlgenius-error",
            )
        trackingService.trackEvent(event)
    }
}
