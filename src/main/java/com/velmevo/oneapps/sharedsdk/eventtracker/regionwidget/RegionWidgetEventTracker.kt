/*
 * A tap on a region widget article, whose id is never null.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.regionwidget

interface RegionWidgetEventTracker {
    fun trackRegionWidgetArticleClick(articleId: String)
}
