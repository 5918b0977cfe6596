/*
 * Turns each step of a login flow into one Event and hands it straight to
 * trackingService.trackEvent. The class keeps no state besides trackingService, so the methods are
 * independent and can be called in any order. Each label is a fixed literal followed by
 * DashedArticleId(articleId). The category is entryPoint.name in every method except
 * loginShowOpenEmail and loginTapResendEmail, which use the fixed "conversionwall". Only the two
 * show methods send SHOW, and the rest send CLICK.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.loginflow

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.DashedArticleId
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventEntryPoint
import com.velmevo.oneapps.sharedsdk.service.TrackingService

class LoginFlowEventTrackerImpl(private val trackingService: TrackingService) :
    LoginFlowEventTracker {
    /**
     * The category comes from entryPoint.name, so the same step is reported under whichever entry
     * point is supplied. This is a SHOW event; the tap methods below send CLICK.
     */
    override fun loginShowPasswordField(articleId: String?, entryPoint: EventEntryPoint) {
        val event = Event(
            action = EventAction.SHOW,
            category = entryPoint.name,
            label = "login-password" + DashedArticleId(articleId),
            articleId = articleId
        )
        // articleId goes into the Event twice: once through DashedArticleId as part of the label,
        // and once unchanged as the Event's own articleId argument.
        trackingService.trackEvent(event)
    }

    override fun loginPaywallTapSignIn(articleId: String?, entryPoint: EventEntryPoint) {
        val event = Event(
            action = EventAction.CLICK,
            category = entryPoint.name,
            label = "login-password-continue" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * The change-email, forgot-password, cancel, back and contact-us taps that follow build
     * action, category and articleId the same way. They differ only in the label literal, so that
     * literal alone tells these events apart.
     */
    override fun loginPaywallTapChangeEmail(articleId: String?, entryPoint: EventEntryPoint) {
        val event = Event(
            action = EventAction.CLICK,
            category = entryPoint.name,
            label = "login-password-change-email" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    override fun loginPaywallTapForgotPassword(articleId: String?, entryPoint: EventEntryPoint) {
        val event = Event(
            action = EventAction.CLICK,
            category = entryPoint.name,
            label = "login-password-forgot-password" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    override fun loginPaywallTapCancel(articleId: String?, entryPoint: EventEntryPoint) {
        val event = Event(
            action = EventAction.CLICK,
            category = entryPoint.name,
            label = "login-password-cancel" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    override fun loginPaywallTapBack(articleId: String?, entryPoint: EventEntryPoint) {
        val event = Event(
            action = EventAction.CLICK,
            category = entryPoint.name,
            label = "login-password-back" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    override fun loginPaywallTapContactUs(articleId: String?, entryPoint: EventEntryPoint) {
        val event = Event(
            action = EventAction.CLICK,
            category = entryPoint.name,
            label = "login-password-contact-us" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * This label also starts with "login-password-continue", like the one in
     * loginPaywallTapSignIn. Only the "-magiclink" suffix separates the two, so matching labels by
     * that prefix would count both.
     */
    override fun loginTapViaEmail(articleId: String?, entryPoint: EventEntryPoint) {
        val event = Event(
            action = EventAction.CLICK,
            category = entryPoint.name,
            label = "login-password-continue-magiclink" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * The category here is the fixed "conversionwall" rather than an entry point name.
     * loginTapResendEmail does the same, while loginTapOpenEmail uses entryPoint.name.
     */
    override fun loginShowOpenEmail(articleId: String?) {
        val event = Event(
            action = EventAction.SHOW,
            category = "conversionwall",
            label = "login-magiclink" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * This shares the "login-magiclink" label prefix with loginShowOpenEmail but takes its
     * category from entryPoint.name. The open-email view and this tap can therefore be reported
     * under different categories.
     */
    override fun loginTapOpenEmail(articleId: String?, entryPoint: EventEntryPoint) {
        val event = Event(
            action = EventAction.CLICK,
            category = entryPoint.name,
            label = "login-magiclink-open-email" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * This is the only tap method in the class whose category does not come from entryPoint.name.
     */
    override fun loginTapResendEmail(articleId: String?, entryPoint: EventEntryPoint) {
        val event = Event(
            action = EventAction.CLICK,
            category = "conversionwall",
            label = "login-magiclink-resend-email" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }
}
