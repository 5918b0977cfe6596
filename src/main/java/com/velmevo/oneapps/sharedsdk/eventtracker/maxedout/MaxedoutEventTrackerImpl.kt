/*
 * Reports a user's steps on an offer overview tied to an optional article id. Each method builds
 * exactly one Event and passes it straight to trackingService.trackEvent. The class keeps no state
 * besides trackingService, so calls can come in any order.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.maxedout

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.DashedArticleId
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.NonBlankString
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * Every event uses the fixed "conversionwall" category and a label starting with "maxedout".
 * DashedArticleId(articleId) is always appended last.
 */
class MaxedoutEventTrackerImpl(private val trackingService: TrackingService) :
    MaxedoutEventTracker {
    /**
     * Only this method sends SHOW, and the other three send CLICK. Its label is the bare prefix
     * followed by the article id part.
     */
    override fun articleDetailTapOfferOverview(articleId: String?) {
        val event = Event(
            action = EventAction.SHOW,
            category = "conversionwall",
            label = "maxedout" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailTapOfferOverviewOther(articleId: String?) {
        val event = Event(
            action = EventAction.CLICK,
            category = "conversionwall",
            label = "maxedout-other" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    /**
     * The product value passes through NonBlankString and sits between the literal, which ends in
     * a hyphen, and DashedArticleId. product is not given to the Event as its own field, so it
     * appears only inside the label.
     */
    override fun articleDetailTapChooseOffer(articleId: String?, product: String?) {
        val event = Event(
            action = EventAction.CLICK,
            category = "conversionwall",
            label = "maxedout-select-product-" + NonBlankString(product) + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }

    override fun articleDetailTapAlreadySubscriber(articleId: String?) {
        val event = Event(
            action = EventAction.CLICK,
            category = "conversionwall",
            label = "maxedout-already-subscriber" + DashedArticleId(articleId),
            articleId = articleId
        )
        trackingService.trackEvent(event)
    }
}
