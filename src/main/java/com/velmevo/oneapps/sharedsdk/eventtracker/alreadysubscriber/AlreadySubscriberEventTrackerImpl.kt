/*
 * Sends analytics for the already-subscriber help page on the conversion wall through
 * TrackingService. Every method builds one Event in category "conversionwall" whose label starts
 * with "alreadysubscriber". It then adds an action suffix such as "-login" and appends
 * DashedArticleId(articleId), and the same articleId is passed on as its own field. All methods
 * send CLICK except helpPageTapLoginEmail, which sends SHOW.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.alreadysubscriber

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.DashedArticleId
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.service.TrackingService

public class AlreadySubscriberEventTrackerImpl(
    private val trackingService: TrackingService
) : AlreadySubscriberEventTracker {

    /**
     * Login with email
     */
    override fun helpPageTapLoginEmail(articleId: String?) {
        // Uses the bare "alreadysubscriber" label with no action suffix and a SHOW action, so it
        // differs from the other events in both fields.
        val event =
            Event(
                action = EventAction.SHOW,
                category = "conversionwall",
                label = "alreadysubscriber${DashedArticleId(articleId)}",
                articleId = articleId
            )
        // The event is sent even when articleId is null; the id travels both inside the label and
        // as a separate field.
        trackingService.trackEvent(event)
    }

    /**
     * Login use another email
     */
    override fun helpPageTapLoginAnotherEmail(articleId: String?) {
        // The "-login" suffix is placed before the article part of the label.
        val event =
            Event(
                action = EventAction.CLICK,
                category = "conversionwall",
                label = "alreadysubscriber-login${DashedArticleId(articleId)}",
                articleId = articleId
            )
        trackingService.trackEvent(event)
    }

    /**
     * Activate digital account
     */
    override fun helpPageActivateDigitalAccess(articleId: String?) {
        // The "-activate" suffix separates this event from the other CLICK events, which share the
        // same category.
        val event =
            Event(
                action = EventAction.CLICK,
                category = "conversionwall",
                label = "alreadysubscriber-activate${DashedArticleId(articleId)}",
                articleId = articleId
            )
        trackingService.trackEvent(event)
    }

    /**
     * Contact our supports
     */
    override fun helpPageTapContactUs(articleId: String?) {
        // The suffix itself contains a dash, so the label reads "alreadysubscriber-contact-us"
        // before the article part.
        val event =
            Event(
                action = EventAction.CLICK,
                category = "conversionwall",
                label = "alreadysubscriber-contact-us${DashedArticleId(articleId)}",
                articleId = articleId
            )
        trackingService.trackEvent(event)
    }

    /**
     * Tap on Go Back button
     */
    override fun helpPageTapBack(articleId: String?) {
        // The "-back" suffix marks leaving the help page.
        val event =
            Event(
                action = EventAction.CLICK,
                category = "conversionwall",
                label = "alreadysubscriber-back${DashedArticleId(articleId)}",
                articleId = articleId
            )
        trackingService.trackEvent(event)
    }
}
