/*
 * Combines a page DataLayer with a JBDataLayer and sends the result to trackingService. Both
 * methods run the same steps: clone both inputs, resolve the JB clone's link placeholders against
 * the dataLayer argument, merge the two with the imported plus operator, optionally set articleid,
 * then track the merged layer.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.journeybuilder

import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.JBDataLayer
import com.velmevo.oneapps.sharedsdk.model.core.plus
import com.velmevo.oneapps.sharedsdk.model.core.withReplacedLinkPlaceholders
import com.velmevo.oneapps.sharedsdk.service.TrackingService

class JBEventTrackerImpl(private val trackingService: TrackingService) :
    JBEventTracker {
    override fun jbTrackComponentView(dataLayer: DataLayer, jbDataLayer: JBDataLayer, articleId: String?) {
            val combinedDataLayer = dataLayer.clone() + jbDataLayer.clone().withReplacedLinkPlaceholders(dataLayer)
            // A null articleId keeps whatever articleid the merged layer already has, and a
            // non-null one overwrites it.
            articleId?.let {
                combinedDataLayer.articleid = articleId
            }
           trackingService.trackEvent(combinedDataLayer)
    }

    override fun jbTrackEvent(dataLayer: DataLayer, jbDataLayer: JBDataLayer, articleId: String?) {
        val combinedDataLayer = dataLayer.clone() + jbDataLayer.clone().withReplacedLinkPlaceholders(dataLayer)
        articleId?.let {
            combinedDataLayer.articleid = articleId
        }
        trackingService.trackEvent(combinedDataLayer)
    }
}
