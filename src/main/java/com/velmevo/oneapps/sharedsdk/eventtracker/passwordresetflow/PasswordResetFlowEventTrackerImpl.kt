/*
 * Turns each step of the password reset flow into one analytics Event and passes it straight to
 * the injected TrackingService, keeping no state between calls. Each method builds the Event from
 * an action (SHOW for a screen shown, CLICK for a tap), the entry point's name, a fixed event
 * string and, where the method takes one, the article id. Methods that take an overlay append its
 * name to the string, so the same tap gives a separate string for each overlay. The calls are
 * independent, and nothing here enforces the order in which the flow's screens occur.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.passwordresetflow

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventEntryPoint
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventOverlay
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * Holds only the TrackingService, and every method forwards to it synchronously without doing
 * anything else.
 */
class PasswordResetFlowEventTrackerImpl(
    private val trackingService: TrackingService,
): PasswordResetFlowEventTracker {
    /**
     * Because this is an expression body, the method returns whatever trackEvent returns; for an
     * overlay named ABC the string becomes contact-us-ABC.
     */
    override fun passwordResetTapContactUs(
        entryPoint: EventEntryPoint,
        overlay: EventOverlay,
        articleId: String?
    ) = trackingService.trackEvent(
        Event(
            EventAction.CLICK,
            entryPoint.name,
            "contact-us-${overlay.name}",
            articleId
        )
    )

    override fun passwordResetShowConfirmation(entryPoint: EventEntryPoint, articleId: String?) {
        trackingService.trackEvent(
            Event(
                EventAction.SHOW,
                entryPoint.name,
                "password-reset-sent",
                articleId
            )
        )
    }

    override fun passwordResetTapOpenEmail(entryPoint: EventEntryPoint, articleId: String?) {
        trackingService.trackEvent(
            Event(
                EventAction.CLICK,
                entryPoint.name,
                "password-reset-sent-open-e-mail",
                articleId
            )
        )
    }

    /**
     * The overlay name is appended after a dash, so an overlay named ABC gives
     * password-reset-sent-cancel-ABC.
     */
    override fun passwordResetTapCancel(
        entryPoint: EventEntryPoint,
        overlay: EventOverlay,
        articleId: String?
    ) {
        trackingService.trackEvent(
            Event(
                EventAction.CLICK,
                entryPoint.name,
                "password-reset-sent-cancel-${overlay.name}",
                articleId
            )
        )
    }

    /**
     * Unlike the other overlay taps, this passes no article id, so Event's default for that
     * argument is used.
     */
    override fun passwordResetTapBack(entryPoint: EventEntryPoint, overlay: EventOverlay) {
        trackingService.trackEvent(
            Event(
                EventAction.CLICK,
                entryPoint.name,
                "password-reset-sent-back-${overlay.name}"
            )
        )
    }

    override fun passwordResetTapResendEmail(entryPoint: EventEntryPoint,  articleId: String?) {
        trackingService.trackEvent(
            Event(
                EventAction.CLICK,
                entryPoint.name,
                "password-reset-sent-resend-e-mail",
                articleId
            )
        )
    }

    /**
     * This method and the three after it take no article id and pass only three arguments to
     * Event.
     */
    override fun passwordResetShowChooseNewPassword(entryPoint: EventEntryPoint) {
        trackingService.trackEvent(
            Event(
                EventAction.SHOW,
                entryPoint.name,
                "password-reset-sent-choose-new-password"
            )
        )
    }

    override fun passwordResetTapChangePassword(entryPoint: EventEntryPoint) {
        trackingService.trackEvent(
            Event(
                EventAction.CLICK,
                entryPoint.name,
                "password-reset-sent-confirm-new-password"
            )
        )
    }

    override fun passwordResetShowSuccess(entryPoint: EventEntryPoint) {
        trackingService.trackEvent(
            Event(
                EventAction.SHOW,
                entryPoint.name,
                "password-reset-sent-confirmed"
            )
        )
    }

    override fun passwordResetSuccessTapContinue(entryPoint: EventEntryPoint) {
        trackingService.trackEvent(
            Event(
                EventAction.CLICK,
                entryPoint.name,
                "password-reset-sent-start-reading"
            )
        )
    }
}
