package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.configuration.ContactoGa3Config
import com.velmevo.oneapps.sharedsdk.configuration.Ga3Config
import com.velmevo.oneapps.sharedsdk.configuration.LuxTimesGa3Config
import com.velmevo.oneapps.sharedsdk.configuration.VirguleGa3Config
import com.velmevo.oneapps.sharedsdk.configuration.WortGa3Config
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserData

/**
 * Tracking partner that sends data to Google Analytics 3
 *
 * Supported brands WORT, VL, CO, LT
 *
 * @param platform the platform that actually send data to Google Analytics 3
 * @param appInfo information of the application
 * @param brandInfo information of the brand of this application
 */
class GoogleAnalytics3TrackingPartner(
    private val platform: ITrackingPartnerPlatform,
    private val appInfo: AppInfo,
    private val brandInfo: BrandInfo,
    private val deviceInfo: IDeviceInformation,
    private val logger: Logger?
) : ITrackingPartner, IEventTrackingPartner, IViewTrackingPartner {
    override val trackingPartner = TrackingPartner.GA3
    override val handleTrackEvent: Boolean = true
    override val handleTrackView: Boolean = true

    /**
     * Null for every brand except WORT, VL, CO and LT, and then no custom dimensions are sent.
     */
    private val config = loadConfig(brandInfo.brand)

    init {
        // Runs once per partner instance, with no parameters.
        platform.init(initParameters = emptyMap())
    }

    /**
     * Tracks an event in Google Analytics 3
     *
     * @param dataLayer the data that is available for the event
     * @param session session information that has to be added to this event
     * @param userInfo user information that has to be added to this event
     */
    override fun trackEvent(dataLayer: DataLayer, session: SessionInfo, userInfo: UserData?, userConsent: GdprUserConsent) {
        // Any failure while enriching or sending is logged and not rethrown, so tracking never
        // stops the caller.
        try {
            val enrichedDataLayer = dataLayer.clone()
            enrichedDataLayer.populateWithInternalData(deviceInfo, appInfo, brandInfo, session, userInfo, userConsent)

            val trackingInfo = mapOf(KEY_CUSTOM_DIMENSIONS to enrichedDataLayer.mapToCustomDimensions())
            // The category is left empty, and all event data travels in the custom dimensions map.
            platform.trackEvent(category = "", trackingInfo = trackingInfo)
        } catch (e: Throwable) {
            logger?.logError("Error sending event in GoogleAnalytics3TrackingPartner: $e")
        }
    }

    /**
     * Tracks a view in Google Analytics 3
     *
     * @param viewId identification of the page being viewed
     * @param dataLayer the data that is available for the event
     * @param session session information that has to be added to this event
     * @param userInfo user information that has to be added to this event
     */
    override fun trackView(viewId: String, dataLayer: DataLayer, session: SessionInfo, userInfo: UserData?, userConsent: GdprUserConsent) {
        try {
            val enrichedDataLayer = dataLayer.clone()
            enrichedDataLayer.populateWithInternalData(deviceInfo, appInfo, brandInfo, session, userInfo, userConsent, viewId)

            val dimensions = enrichedDataLayer.mapToCustomDimensions()

            val additional = mutableMapOf<String, String>()
            // These GA3 hit parameters for document title and location are added only when a value
            // exists, so a missing value is left out rather than sent empty.
            enrichedDataLayer.pagetitle?.let { additional["&dt"] = it }
            enrichedDataLayer.pageurl?.let { additional["&dl"] = it }

            val trackingInfo = mapOf(
                KEY_CUSTOM_DIMENSIONS to dimensions,
                KEY_DIMENSIONS to additional
            )

            // The screen name comes from the caller's dataLayer, not the enriched copy, and is
            // empty when it has no title.
            platform.trackView(id = dataLayer.pagetitle ?: "", attributes = trackingInfo)
        } catch (e: Throwable) {
            logger?.logError("Error sending view in GoogleAnalytics3TrackingPartner: $e")
        }
    }

    /**
     * Each mappingSpec key found in the data layer becomes its dimension index with the value as a
     * string. Absent or null keys are skipped. For example, with "pagetype" mapped to 5 and a
     * value of "article", the result is {5="article"}.
     */
    private fun DataLayer.mapToCustomDimensions(): Map<Int, String> {
        val mappings = config?.mappingSpec ?: return emptyMap()

        val customDimensions = mutableMapOf<Int, String>()
        mappings.forEach { (mapKey, customDimensionId) ->
            map[mapKey]?.let {
                customDimensions[customDimensionId] = it.toString()
            }
        }
        return customDimensions
    }

    /**
     * Brands without a GA3 mapping return null.
     */
    private fun loadConfig(brand: Brand): Ga3Config? {
        return when (brand) {
            Brand.WORT -> WortGa3Config
            Brand.VL -> VirguleGa3Config
            Brand.CO -> ContactoGa3Config
            Brand.LT -> LuxTimesGa3Config
            else -> null
        }
    }

    companion object {
        const val KEY_CUSTOM_DIMENSIONS = "custom_dimensions"
        const val KEY_DIMENSIONS = "dimensions"
    }
}
