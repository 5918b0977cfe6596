/*
 * Reports accept and decline clicks on the account consent to TrackingService as CLICK events
 * under category "accountconsent". Each method builds one Event whose label joins the outcome with
 * the consent id wrapped in NonBlankString, then sends it at once; the class keeps no state of its
 * own.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.accountconsent

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.NonBlankString
import com.velmevo.oneapps.sharedsdk.service.TrackingService

class AccountConsentEventTrackerImpl(
    private val trackingService: TrackingService,
) : AccountConsentEventTracker {
    override fun accountConsentClickAccept(consentId: String) {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                category = "accountconsent",
                label = "accept-${NonBlankString(consentId)}",
            ),
        )
    }

    /**
     * Same shape as the accept event; only the "decline-" label prefix differs.
     */
    override fun accountConsentClickDecline(consentId: String) {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                category = "accountconsent",
                label = "decline-${NonBlankString(consentId)}",
            ),
        )
    }
}
