/*
 * Region events: the article promotion element shown (with a flag) or tapped, a region chosen (old
 * one nullable), and change-region taps.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.regionselection

interface RegionSelectionEventTracker {
    fun trackRegionArticlePromotionElementShown(articleId: String?, regionName: String, shown: Boolean)
    fun trackRegionArticlePromotionElementTap(articleId: String?, regionName: String)
    fun trackRegionSelected(newRegionName: String, oldRegionName: String?)
    fun trackTapChangeRegion()
    fun trackTapChangeRegionBack()
}
