/*
 * Turns app screen views and UI interactions into tracking data layers. View calls build a
 * DataLayer of page fields, convert it with toMap and hand it to a ViewTracker built over the same
 * TrackingService. Event calls build a DataLayer holding action, category and label and pass it
 * straight to TrackingService.trackEvent. Relative page URLs are made absolute with the brand's
 * app url from trackingService.brandInfo. Most public overrides are thin wrappers that fix
 * constants for a shared private helper.
 */
package com.velmevo.oneapps.sharedsdk

import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * The internal constructor keeps instantiation inside the module; one TrackingService backs both
 * view and event tracking.
 */
class MhnlTracker internal constructor(
    private val trackingService: TrackingService
) : IMhnlViewTracker, IMhnlEventTracker {
    /**
     * Built from the same trackingService, so views and events reach the same service.
     */
    private val viewTracker = ViewTracker(trackingService)

    // Relative paths are prefixed with the brand's app url
    private fun enforceAbsolute(string: String) =
        if (!string.startsWith("http"))
            "${trackingService.brandInfo.appUrl}/${string.removePrefix("/")}"
        else
            string

    /**
     * Builds the detail-page data layer for an article; the paywall flag sets both accesswalltype
     * and the PaywallType passed to the view tracker.
     */
    fun trackArticleView(
        uid: String,
        url: String,
        publicationDate: String,
        title: String,
        author: String,
        isVideoArticle: Boolean,
        premium: Boolean,
        paywall: Boolean,
        sectionTree: List<String>?,
        tags: List<String>?
    ) {
        val dataMap = DataLayer {
            // For example "/news/1" and "news/1" both become "<appUrl>/news/1", while a url
            // starting with "http" is kept unchanged.
            pageurl = enforceAbsolute(url)
            // The title fills both pagetitle and articletitle.
            pagetitle = title
            pagetype = PageType.DETAIL.data
            // pagesecure follows premium, not paywall.
            pagesecure = premium
            articlecontenttype = "Article"
            articleid = uid
            articlepublicationdateinutc = publicationDate
            articletitle = title
            articleauthor = author
            // A video article gives "video"; any other gives "normal".
            articletype = (if (isVideoArticle) ArticleType.VIDEO else ArticleType.NORMAL).data
            // Tags and section tree may be null and are passed through as given.
            articletaglist = tags
            pagesectiontrees = sectionTree
            accesswalltype = (if (paywall) WallType.PLUS else WallType.NONE).data
        }

        // A paywalled article maps to LOGGED_OUT (accessWallTypeValue "plus"); no other
        // PaywallType is chosen here.
        val paywallType = if (paywall) PaywallType.LOGGED_OUT else PaywallType.NONE

        viewTracker.trackArticleView(dataMap.toMap(), paywallType)
    }

    fun trackSectionView(sectionPath: String) {
        val dataMap = DataLayer {
            pageurl = enforceAbsolute(sectionPath)
            // Only the exact path "/" counts as home; anything else, including "", is a section
            // overview.
            pagetype = if (sectionPath == "/") PageType.HOME.data else PageType.SECTION.data
            // Section pages are always reported as not secure.
            pagesecure = false
        }

        viewTracker.trackView(dataMap.toMap())
    }

    /**
     * For pages without a URL: the data layer carries only the page type.
     */
    private fun trackViewByPageType(pageType: PageType) {
        viewTracker.trackView(
            DataLayer {
                this.pagetype = pageType.data
            }.toMap()
        )
    }

    override fun trackSettingsView() = trackViewByPageType(PageType.SETTINGS)
    override fun trackTagOverviewView() = trackViewByPageType(PageType.TAG)

    /**
     * Extra pages use a fixed relative path, so "/service" is sent as "<appUrl>/service".
     */
    private fun trackExtraPageView(pageUrl: String) {
        viewTracker.trackView(
            DataLayer {
                pagetype = PageType.EXTRA.data
                pageurl = enforceAbsolute(pageUrl)
            }.toMap()
        )
    }

    override fun trackMyNewsView() = trackExtraPageView("/mijnnieuws")
    override fun trackMyReadingListView() = trackExtraPageView("/mijnleeslijst")
    override fun trackServiceView() = trackExtraPageView("/service")
    override fun trackAboutView() = trackExtraPageView("/about")

    /**
     * Search goes through the view tracker with only the query; no data layer is built here.
     */
    override fun trackSearchResultsView(query: String) {
        viewTracker.trackSearchView(query)
    }

    /**
     * Every interaction event goes through this helper; unlike views, the DataLayer itself is
     * passed rather than its map.
     */
    private fun trackEvent(action: String, category: String, label: String) =
        trackingService.trackEvent(
            DataLayer {
                eventaction = action
                eventcategory = category
                eventlabel = label
            }
        )

    /**
     * The label is an uppercase item key such as "MIJN_NIEUWS", sent under the hamburger category.
     */
    private fun trackHamburgerItemClickEvent(item: String) =
        trackEvent(EventAction.HAMBURGER_ITEM_CLICK.data, EventCategory.HAMBURGER.data, item)

    override fun trackProfileItemClickEvent() = trackHamburgerItemClickEvent("PROFILE")
    override fun trackSettingsItemClickEvent() = trackHamburgerItemClickEvent("SETTINGS")
    override fun trackNewsItemClickEvent() = trackHamburgerItemClickEvent("NIEUWS")
    override fun trackMyNewsItemClickEvent() = trackHamburgerItemClickEvent("MIJN_NIEUWS")
    override fun trackMyReadingListItemClickEvent() = trackHamburgerItemClickEvent("MIJN_LEESLIJST")
    override fun trackServiceItemClickEvent() = trackHamburgerItemClickEvent("SERVICE")
    override fun trackAboutItemClickEvent() = trackHamburgerItemClickEvent("ABOUT")

    /**
     * The label joins publication and issue date with a slash, so "x" and "y" give "x/y"; slashes
     * inside either part are not escaped.
     */
    private fun trackPaywallNewspaperEvent(
        publication: String,
        issueDate: String,
        eventAction: EventAction
    ) = trackEvent(
        eventAction.data,
        EventCategory.PAYWALL_NEWSPAPER.data,
        "$publication/$issueDate"
    )

    override fun trackShowPaywallNewspaperEvent(publication: String, issueDate: String) =
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.SHOW)

    override fun trackNoShowPaywallNewspaperEvent(publication: String, issueDate: String) =
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.NO_SHOW)

    override fun trackLoginPaywallNewspaperEvent(publication: String, issueDate: String) =
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.LOGIN)

    override fun trackSubscribePaywallNewspaperEvent(publication: String, issueDate: String) =
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.SUBSCRIBE)

    override fun trackEditionPaywallNewspaperEvent(publication: String, issueDate: String) =
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.EDITION)

    override fun trackCallPaywallNewspaperEvent(publication: String, issueDate: String) =
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.CALL)

    override fun trackWhatsappPaywallNewspaperEvent(publication: String, issueDate: String) =
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.WHATSAPP)

    override fun trackClosePaywallNewspaperEvent(publication: String, issueDate: String) =
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.CLOSE)

    /**
     * The action names the flow and the item becomes the label.
     */
    private fun trackContentFlowEvent(item: String, eventAction: EventAction) =
        trackEvent(
            eventAction.data,
            EventCategory.CONTENT_FLOW.data,
            item
        )

    override fun trackNewsContentFlowEvent(item: String) =
        trackContentFlowEvent(item, EventAction.NEWS)

    override fun trackNewspaperContentFlowEvent(item: String) =
        trackContentFlowEvent(item, EventAction.NEWSPAPER)

    override fun trackMyNewsContentFlowEvent(item: String) =
        trackContentFlowEvent(item, EventAction.MY_NEWS)

    /**
     * A back press is reported as a click in the logo category with label "back".
     */
    override fun trackBackPressEvent() =
        trackEvent(EventAction.CLICK.data, EventCategory.LOGO.data, "back")

    override fun trackHamburgerClickEvent() =
        trackEvent(
            EventAction.HAMBURGER_CLICK.data,
            EventCategory.HAMBURGER.data,
            "hamburger"
        )

    /**
     * Forward gives "SwipeNext", backward "SwipePrevious"; the label is always empty.
     */
    override fun trackSwipeArticleEvent(isForward: Boolean) =
        trackEvent(
            (if (isForward) EventAction.SWIPE_NEXT else EventAction.SWIPE_PREVIOUS).data,
            EventCategory.ARTICLE_DETAIL.data,
            ""
        )

    /**
     * Same actions as article swipes, but in the section overview category.
     */
    override fun trackSwipeSectionEvent(isForward: Boolean) =
        trackEvent(
            (if (isForward) EventAction.SWIPE_NEXT else EventAction.SWIPE_PREVIOUS).data,
            EventCategory.SECTION_OVERVIEW.data,
            ""
        )

    /**
     * The label is the settings menu path, so "push" gives "/menu/instellingen/push".
     */
    private fun trackSettingChangeEvent(setting: String) =
        trackEvent(
            EventAction.CHANGE_SETTINGS.data,
            EventCategory.SETTINGS.data,
            "/menu/instellingen/$setting"
        )

    override fun trackPushSettingChangeEvent() =
        trackSettingChangeEvent("push")

    override fun trackDarkModeSettingChangeEvent() =
        trackSettingChangeEvent("darkmode")

    override fun trackFontSizeSettingChangeEvent() =
        trackSettingChangeEvent("fontsize")
}
