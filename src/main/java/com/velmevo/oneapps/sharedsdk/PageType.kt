/*
 * Page type values; each data string is sent as pagetype in view data layers.
 */
package com.velmevo.oneapps.sharedsdk

internal enum class PageType(val data: String) {
    HOME("home"),
    DETAIL("detail"),
    SECTION("sectionoverview"),
    MENU("menu"),
    SETTINGS("settings"),
    SEARCH("search"),
    REGIO("regiooverview"),
    TAG("tagoverview"),
    EXTRA("extra")
}
