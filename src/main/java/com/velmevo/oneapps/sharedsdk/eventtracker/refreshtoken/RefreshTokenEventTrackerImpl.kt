/*
 * Reports the session expiry and re-login sequence as analytics events, each sent at once to the
 * injected TrackingService with no state kept. A change in the user's state (logged out, logged
 * in) and the popup appearing are SHOW events, while the popup's two buttons are CLICK events.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.refreshtoken

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * Every event uses the "refreshtoken" category, so the label strings must stay unique within this
 * class for the events to stay distinguishable.
 */
internal class RefreshTokenEventTrackerImpl(
    private val trackingService: TrackingService,
) : RefreshTokenEventTracker {

    override fun loggedOutUser() {
        trackingService.trackEvent(
            Event(
                action = EventAction.SHOW,
                category = "refreshtoken",
                label = "user-logged-out"
            )
        )
    }

    override fun showLoginPopup() {
        trackingService.trackEvent(
            Event(
                action = EventAction.SHOW,
                category = "refreshtoken",
                label = "login-popup"
            )
        )
    }

    /**
     * Dismiss and CTA use the same login-popup prefix as the SHOW event and differ from it only by
     * suffix and action.
     */
    override fun popupLoginDismiss() {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                category = "refreshtoken",
                label = "login-popup-dismiss"
            )
        )
    }

    override fun popupLoginCta() {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                category = "refreshtoken",
                label = "login-popup-cta"
            )
        )
    }

    /**
     * Logged as SHOW, not CLICK, like loggedOutUser; nothing here checks that a logout event came
     * first.
     */
    override fun loggedInUser() {
        trackingService.trackEvent(
            Event(
                action = EventAction.SHOW,
                category = "refreshtoken",
                label = "user-logged-in"
            )
        )
    }
}
