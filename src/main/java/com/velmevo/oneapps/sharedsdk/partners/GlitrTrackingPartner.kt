/*
 * Sends tracking events and page views as JSON to two endpoints chosen for the brand and
 * environment at construction. Each trackEvent or trackView call fills the result of clone() with
 * device, app, brand, session, user and consent data, then hands it to track. track posts the JSON
 * in a coroutine on GlobalScope, so the caller does not wait for the network. Errors while
 * preparing the data and errors from the HTTP request are each caught and only logged, so neither
 * reaches the caller.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.configuration.getGlitrConfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserData

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Tracking partner that posts events and views (page views) as JSON to the Glitr endpoints.
 */
internal class GlitrTrackingPartner(
    private val httpClient: HttpClient,
    private val appInfo: AppInfo,
    private val brandInfo: BrandInfo,
    private val deviceInfo: IDeviceInformation,
    private val logger: Logger?
) : ITrackingPartner, IEventTrackingPartner, IViewTrackingPartner {

    /**
     * Both URLs are set once in init from the brand and environment and cannot change afterwards.
     */
    private val eventUrl: String
    private val viewUrl: String

    init {
        val config = getGlitrConfig(brandInfo.brand, appInfo.environment)
        eventUrl = config.eventUrl
        viewUrl = config.viewUrl
    }

    override val trackingPartner: TrackingPartner = TrackingPartner.GLITR

    /**
     * Internal data is added to the result of clone() instead of the passed DataLayer. Any
     * throwable from cloning, populating or launching is caught and only logged.
     */
    override fun trackEvent(dataLayer: DataLayer, session: SessionInfo, userData: UserData?, userConsent: GdprUserConsent) {
        try {
            val datalayerCopy = dataLayer.clone()
            datalayerCopy.populateWithInternalData(deviceInfo, appInfo, brandInfo, session, userData, userConsent)
            track(TrackType.EVENT, datalayerCopy)
        } catch (e: Throwable) {
            logger?.logError("Error sending event GlitrTrackingPartner: $e")
        }
    }

    /**
     * Follows the same path as trackEvent, except that viewId is passed to
     * populateWithInternalData and the payload goes to viewUrl.
     */
    override fun trackView(viewId: String, dataLayer: DataLayer, session: SessionInfo, userData: UserData?, userConsent: GdprUserConsent) {
        try {
            val datalayerCopy = dataLayer.clone()
            datalayerCopy.populateWithInternalData(deviceInfo, appInfo, brandInfo, session, userData, userConsent, viewId)
            track(TrackType.VIEW, datalayerCopy)
        } catch (e: Throwable) {
            logger?.logError("Error sending view GlitrTrackingPartner: $e")
        }
    }

    /**
     * Returns as soon as the coroutine is launched. Separate calls run concurrently, so their
     * requests can arrive in any order, and a failure can only be logged.
     */
    private fun track(type: TrackType, dataLayer: DataLayer) {
        GlobalScope.launch {
            try {
                httpClient.post {
                    contentType(ContentType.Application.Json)
                    userAgent("")
                    // EVENT selects eventUrl; every other type, such as the VIEW sent by
                    // trackView, selects viewUrl.
                    url(if (type == TrackType.EVENT) eventUrl else viewUrl)
                    setBody(dataLayer.buildJsonObject())
                }
            } catch (e: Throwable) {
                logger?.logError("Error HttpClient GlitrTrackingPartner: $e")
            }
        }
    }
}
