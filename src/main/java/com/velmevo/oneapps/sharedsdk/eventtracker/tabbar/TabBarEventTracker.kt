/*
 * Tab bar taps, reported separately from home and from article detail.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.tabbar

interface TabBarEventTracker {
    fun tabBarTapElementFromHome(tabBarElement: String?)
    fun tabBarTapElementFromArticleDetail(tabBarElement: String?)
}
