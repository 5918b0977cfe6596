/*
 * Reports the steps of the email screen in the sign-in flow as analytics events, sending one Event
 * per call through the injected TrackingService. Unlike the article tracker, the category comes
 * from the caller's EventEntryPoint. As a result, the same screen is logged under whichever place
 * started the flow.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.authenticationflow

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.DashedArticleId
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventEntryPoint
import com.velmevo.oneapps.sharedsdk.service.TrackingService

class AuthenticationFlowEventTrackerImpl(private val trackingService: TrackingService) : AuthenticationFlowEventTracker {
    /**
     * The category is the entry point's name: EventEntryPoint.Settings with id "AB12" gives
     * category "settings" and label "login-email-ab12", and a null id leaves "login-email".
     */
    override fun authShowInsertEmail(
        articleId: String?,
        entryPoint: EventEntryPoint
    ) {
        val event = Event(
            EventAction.SHOW,
            entryPoint.name,
            "login-email${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * Continue, cancel and contact-us differ only in the label suffix after "login-email".
     */
    override fun authEmailTapContinue(
        articleId: String?,
        entryPoint: EventEntryPoint
    ) {
        val event = Event(
            EventAction.CLICK,
            entryPoint.name,
            "login-email-continue${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    override fun authEmailTapCancel(
        articleId: String?,
        entryPoint: EventEntryPoint
    ) {
        val event = Event(
            EventAction.CLICK,
            entryPoint.name,
            "login-email-cancel${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }

    override fun authEmailTapContactUs(
        articleId: String?,
        entryPoint: EventEntryPoint
    ) {
        val event = Event(
            EventAction.CLICK,
            entryPoint.name,
            "login-email-contact-us${DashedArticleId(articleId)}",
            articleId
        )
        trackingService.trackEvent(event)
    }
}
