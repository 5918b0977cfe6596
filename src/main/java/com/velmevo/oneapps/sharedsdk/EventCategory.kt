/*
 * Event category values; each data string is sent as eventcategory exactly as written.
 */
package com.velmevo.oneapps.sharedsdk

internal enum class EventCategory(val data: String) {
    LOGO("logo"),
    HAMBURGER("hamburger"),
    ARTICLE_DETAIL("ArticleDetail"),
    SECTION_OVERVIEW("Sectionoverview"),
    SETTINGS("settings"),
    CONTENT_FLOW("ContentFlow"),
    PAYWALL_NEWSPAPER("PaywallNewspaper")
}
