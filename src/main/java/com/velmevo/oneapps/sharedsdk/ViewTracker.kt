package com.velmevo.oneapps.sharedsdk

import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * Turns screens into page views. Each call builds one DataLayer from the caller's values (the
 * caller's map is copied, never changed) and hands it to trackingService under its own view id.
 */
class ViewTracker(private val trackingService: TrackingService) {

    fun trackView(dataLayer: Map<String, Any?>) {
        track(DataLayer(dataLayer.toMutableMap()))
    }

    /**
     * With USER_DEFINED the caller's accesswalltype is kept; any other paywallType sets it. The
     * additional params (a query such as "utm_source=widget") are added to pageurl, where the data
     * layer reads its utm values from.
     */
    fun trackArticleView(dataLayer: Map<String, Any?>, paywallType: PaywallType, additionalParams: String? = null) {
        val layer = DataLayer(dataLayer.toMutableMap())
        if (paywallType != PaywallType.USER_DEFINED) layer.accesswalltype = paywallType.accessWallTypeValue
        val pageUrl = layer.pageurl
        if (!additionalParams.isNullOrBlank() && pageUrl != null) {
            layer.pageurl = pageUrl + (if (pageUrl.contains('?')) "&" else "?") + additionalParams
        }
        track(layer)
    }

    fun trackSearchView(query: String) {
        track(DataLayer {
            pagetype = PageType.SEARCH.data
            pagesearchterm = query
        })
    }

    private fun track(layer: DataLayer) {
        trackingService.trackView(layer.viewid!!, layer)
    }
}
