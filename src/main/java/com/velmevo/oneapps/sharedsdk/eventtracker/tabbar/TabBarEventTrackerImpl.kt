package com.velmevo.oneapps.sharedsdk.eventtracker.tabbar

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventAction
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * The same tab tap goes under "homepage" or "articledetail" depending on the calling screen.
 * tabBarElement becomes the label as is, even when null, and no article id is set.
 */
internal class TabBarEventTrackerImpl(private val trackingService: TrackingService) : TabBarEventTracker {

    override fun tabBarTapElementFromHome(tabBarElement: String?) {
        val event =
            Event(
                action = EventAction.CLICK,
                category = "homepage",
                label = tabBarElement,
            )
        trackingService.trackEvent(event)
    }

    override fun tabBarTapElementFromArticleDetail(tabBarElement: String?) {
        val event =
            Event(
                action = EventAction.CLICK,
                category = "articledetail",
                label = tabBarElement,
            )
        trackingService.trackEvent(event)
    }
}
