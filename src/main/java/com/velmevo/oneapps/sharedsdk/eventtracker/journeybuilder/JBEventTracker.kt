/*
 * Journey builder component views and events, each given the page DataLayer, the JBDataLayer and a
 * nullable article id.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.journeybuilder

import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.JBDataLayer

interface JBEventTracker {
    fun jbTrackComponentView(dataLayer: DataLayer, jbDataLayer: JBDataLayer, articleId: String?)
    fun jbTrackEvent(dataLayer: DataLayer, jbDataLayer: JBDataLayer, articleId: String?)
}
