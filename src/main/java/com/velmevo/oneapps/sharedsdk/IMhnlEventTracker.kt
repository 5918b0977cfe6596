/*
 * Declares the tracking calls that an app reports events through. Menu item clicks take no
 * arguments, newspaper paywall actions carry a publication and an issue date string, and
 * content-flow events carry an item string. Back, menu and swipe gestures and settings changes
 * complete the set.
 */
package com.velmevo.oneapps.sharedsdk

/**
 * The events of the MHNL apps.
 */
interface IMhnlEventTracker {
    fun trackProfileItemClickEvent()
    fun trackSettingsItemClickEvent()
    fun trackNewsItemClickEvent()
    fun trackMyNewsItemClickEvent()
    fun trackMyReadingListItemClickEvent()
    fun trackServiceItemClickEvent()
    fun trackAboutItemClickEvent()
    /**
     * All eight paywall calls share the same publication and issueDate parameters, one call per
     * paywall action.
     */
    fun trackShowPaywallNewspaperEvent(publication: String, issueDate: String)
    fun trackNoShowPaywallNewspaperEvent(publication: String, issueDate: String)
    fun trackLoginPaywallNewspaperEvent(publication: String, issueDate: String)
    fun trackSubscribePaywallNewspaperEvent(publication: String, issueDate: String)
    fun trackEditionPaywallNewspaperEvent(publication: String, issueDate: String)
    fun trackCallPaywallNewspaperEvent(publication: String, issueDate: String)
    fun trackWhatsappPaywallNewspaperEvent(publication: String, issueDate: String)
    fun trackClosePaywallNewspaperEvent(publication: String, issueDate: String)
    fun trackNewsContentFlowEvent(item: String)
    fun trackNewspaperContentFlowEvent(item: String)
    fun trackMyNewsContentFlowEvent(item: String)
    fun trackBackPressEvent()
    fun trackHamburgerClickEvent()
    /**
     * isForward gives the swipe direction, with true meaning forward; the section swipe below uses
     * the same convention.
     */
    fun trackSwipeArticleEvent(isForward: Boolean)
    fun trackSwipeSectionEvent(isForward: Boolean)
    fun trackPushSettingChangeEvent()
    fun trackDarkModeSettingChangeEvent()
    fun trackFontSizeSettingChangeEvent()
}
