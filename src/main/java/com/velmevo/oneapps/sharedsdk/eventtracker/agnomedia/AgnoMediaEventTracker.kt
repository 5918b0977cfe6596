/*
 * Reports a media action with the page data layer, media details and a nullable article id.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.agnomedia

import com.velmevo.oneapps.sharedsdk.model.core.MediaDataLayer

interface AgnoMediaEventTracker {
    fun trackMediaEvent(dataLayer: Map<String, Any>, action: String, mediaDataLayer: MediaDataLayer, articleId: String?)
}
