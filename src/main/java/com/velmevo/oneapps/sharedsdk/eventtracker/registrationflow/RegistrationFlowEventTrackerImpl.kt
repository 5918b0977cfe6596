/*
 * Turns each step of the registration flow into one tracking Event and passes it straight to
 * TrackingService.trackEvent. Screen appearances use EventAction.SHOW and taps use
 * EventAction.CLICK. Methods that take an EventOverlay build the label from the overlay's name
 * plus a fixed suffix, while the rest use a fixed label. No state is kept apart from the injected
 * service, so the methods can be called in any order and any number of times, and each call sends
 * exactly one event.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.registrationflow

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventOverlay
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * Every event here uses the shared "registration" category, with the event name as the label and
 * articleId as the article id. A null articleId is passed on unchanged as a null article id.
 */
internal class RegistrationFlowEventTrackerImpl(private val trackingService: TrackingService) : RegistrationFlowEventTracker {

    /**
     * Uses a fixed label with SHOW. registrationShowCompleted uses the same action at the end of
     * the flow, so these two labels mark its start and finish.
     */
    override fun registrationShow(articleId: String?) {
        val event =
            Event(
                action = EventAction.SHOW,
                category = CATEGORY,
                label = "registration-start",
                articleId = articleId,
            )
        // Nothing is returned or caught here, so any exception from trackEvent reaches the caller,
        // and the same holds for every method below.
        trackingService.trackEvent(event)
    }

    /**
     * The label comes from overlay.name, so renaming an overlay changes the tracked string.
     * For example, an overlay named "a" gives "a-cancel".
     */
    override fun registrationTapCancel(articleId: String?, overlay: EventOverlay) {
        val event =
            Event(
                action = EventAction.CLICK,
                category = CATEGORY,
                label = "${overlay.name}-cancel",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    /**
     * Only the suffix tells this apart from cancel and continue: an overlay named "a" gives
     * "a-back" here, and "a-cancel" and "a-continue" in the neighbouring methods.
     */
    override fun registrationTapBack(articleId: String?, overlay: EventOverlay) {
        val event =
            Event(
                action = EventAction.CLICK,
                category = CATEGORY,
                label = "${overlay.name}-back",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    override fun registrationTapContinue(articleId: String?, overlay: EventOverlay) {
        val event =
            Event(
                action = EventAction.CLICK,
                category = CATEGORY,
                label = "${overlay.name}-continue",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    /**
     * The label starts with the same "confirm-your-email" string that
     * registrationShowEmailConfirmation sends, but it does not depend on any overlay.
     */
    override fun registrationTapOpenEmail(articleId: String?) {
        val event =
            Event(
                action = EventAction.CLICK,
                category = CATEGORY,
                label = "confirm-your-email-open-email",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    override fun registrationTapResendEmail(articleId: String?) {
        val event =
            Event(
                action = EventAction.CLICK,
                category = CATEGORY,
                label = "confirm-your-email-resend-email",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    /**
     * The suffix is "-contact-us", so an overlay named "a" gives "a-contact-us".
     */
    override fun registrationTapContact(articleId: String?, overlay: EventOverlay) {
        val event =
            Event(
                action = EventAction.CLICK,
                category = CATEGORY,
                label = "${overlay.name}-contact-us",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    override fun registrationTapTerms(articleId: String?, overlay: EventOverlay) {
        val event =
            Event(
                action = EventAction.CLICK,
                category = CATEGORY,
                label = "${overlay.name}-terms-and-conditions",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    /**
     * This label is the prefix of the open-email and resend-email labels, so all three share a
     * common start.
     */
    override fun registrationShowEmailConfirmation(articleId: String?) {
        val event =
            Event(
                action = EventAction.SHOW,
                category = CATEGORY,
                label = "confirm-your-email",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    /**
     * Shares the "newsletter-preferences" prefix with registrationTapNewsLettersConfirm, which
     * adds "-confirm".
     */
    override fun registrationShowPreferences(articleId: String?) {
        val event =
            Event(
                action = EventAction.SHOW,
                category = CATEGORY,
                label = "newsletter-preferences",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    override fun registrationTapNewsLettersConfirm(articleId: String?) {
        val event =
            Event(
                action = EventAction.CLICK,
                category = CATEGORY,
                label = "newsletter-preferences-confirm",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    override fun registrationShowCompleted(articleId: String?) {
        val event =
            Event(
                action = EventAction.SHOW,
                category = CATEGORY,
                label = "registration-completed",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    /**
     * The label ends in "-continue" like registrationTapContinue's, but its prefix is fixed
     * instead of coming from an overlay.
     */
    override fun registrationTapCompleted(articleId: String?) {
        val event =
            Event(
                action = EventAction.CLICK,
                category = CATEGORY,
                label = "registration-completed-continue",
                articleId = articleId,
            )
        trackingService.trackEvent(event)
    }

    /**
     * A compile-time constant read by every method, so changing it moves all registration events
     * into another category at once.
     */
    private companion object {
        const val CATEGORY = "registration"
    }
}
