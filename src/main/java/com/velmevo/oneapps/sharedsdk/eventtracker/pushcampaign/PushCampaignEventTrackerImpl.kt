/*
 * Records the push campaign opt-in flow as analytics events, sending each one at once to the
 * injected TrackingService without keeping state. A dialog appearing is a SHOW event and a tap is
 * a CLICK event, and only the labels tell the in-app dialog apart from the system dialog.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.pushcampaign

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * All events share the "pushcampaign" category and are told apart only by action and label.
 */
internal class PushCampaignEventTrackerImpl(
    private val trackingService: TrackingService,
) : PushCampaignEventTracker {

    /**
     * No method here passes an article id, so Event's default for that argument applies to every
     * push campaign event.
     */
    override fun pushCampaignDialogShown() {
        trackingService.trackEvent(
            Event(
                action = EventAction.SHOW,
                category = "pushcampaign",
                label = "dialog"
            )
        )
    }

    override fun pushCampaignDialogDismissed() {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                category = "pushcampaign",
                label = "dismiss"
            )
        )
    }

    /**
     * Only the number of segments reaches the label, never their names: three segments give
     * save-segments-3 and an empty list gives save-segments-0.
     */
    override fun pushCampaignSaveSegments(segments: List<String>) {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                category = "pushcampaign",
                label = "save-segments-${segments.size}"
            )
        )
    }

    override fun pushCampaignSettingsDialogShown() {
        trackingService.trackEvent(
            Event(
                action = EventAction.SHOW,
                category = "pushcampaign",
                label = "system-dialog"
            )
        )
    }

    override fun pushCampaignSettingsDialogDismissed() {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                category = "pushcampaign",
                label = "dismiss-system"
            )
        )
    }
}
