/*
 * Records region choices and the region-article promotion as analytics events in the regionselect
 * category, sending each at once to the injected TrackingService. Region names go into the labels
 * as given, so the labels vary with the region, and only the promotion events carry an article id.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.regionselection

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.service.TrackingService

class RegionSelectionEventTrackerImpl(private val trackingService: TrackingService)
    : RegionSelectionEventTracker {

    /**
     * An event is sent even when shown is false, with DONT_SHOW, so both outcomes are recorded.
     * The region name is inserted into the label unchanged.
     */
    override fun trackRegionArticlePromotionElementShown(articleId: String?, regionName: String, shown: Boolean) {
        trackingService.trackEvent(
            Event(
                action = if (shown) EventAction.SHOW else EventAction.DONT_SHOW,
                articleId = articleId,
                category = "regionselect",
                label = "region-article-$regionName"
            )
        )
    }

    /**
     * The tap label adds select- after region-article-, so a region named north gives
     * region-article-select-north, while the shown event gives region-article-north.
     */
    override fun trackRegionArticlePromotionElementTap(articleId: String?, regionName: String) {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                articleId = articleId,
                category = "regionselect",
                label = "region-article-select-$regionName"
            )
        )
    }

    /**
     * The string template turns a null old region into the text null, so a new region north with
     * no old region gives region-select-north-old-null.
     */
    override fun trackRegionSelected(newRegionName: String, oldRegionName: String?) {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                category = "regionselect",
                label = "region-select-$newRegionName-old-$oldRegionName"
            )
        )
    }

    override fun trackTapChangeRegion() {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                category = "regionselect",
                label = "region-alter"
            )
        )
    }

    /**
     * Pairs with trackTapChangeRegion, and only the -back suffix tells the back tap apart.
     */
    override fun trackTapChangeRegionBack() {
        trackingService.trackEvent(
            Event(
                action = EventAction.CLICK,
                category = "regionselect",
                label = "region-alter-back"
            )
        )
    }
}
