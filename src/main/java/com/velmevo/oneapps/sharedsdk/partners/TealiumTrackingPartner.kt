/*
 * Forwards events and page views to the Tealium tracking platform. The platform is configured
 * once, while this partner is being built, using a configuration chosen by brand. Each later call
 * copies the caller's data layer and fills the copy with device, app, brand, session, user and
 * consent data. It then drops null entries and hands the result to the platform. Events need an
 * eventaction and views a pagetitle; without it the call only logs a warning, and any exception is
 * logged rather than thrown.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.configuration.MhTealiumConfig
import com.velmevo.oneapps.sharedsdk.configuration.TealiumConfig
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

internal class TealiumTrackingPartner(
    private val trackingPlatform: ITrackingPartnerPlatform,
    private val appInfo: AppInfo,
    private val brandInfo: BrandInfo,
    private val deviceInfo: IDeviceInformation,
    private val logger: Logger?
) : ITrackingPartner, IEventTrackingPartner, IViewTrackingPartner {

    /**
     * Identifies this implementation as the Tealium partner to code that works with several
     * partners.
     */
    override val trackingPartner: TrackingPartner
        get() = TrackingPartner.TEALIUM

    init {
        // Runs during construction, so the platform is configured before trackEvent or trackView
        // can be called on this instance.
        trackingPlatform.init(loadConfig(brandInfo.brand, appInfo).toMap())
    }

    override fun trackEvent(
        dataLayer: DataLayer,
        session: SessionInfo,
        userData: UserData?,
        userConsent: GdprUserConsent
    ) {
        try {
            // Works on a clone so the internal data is added to a copy, not to the DataLayer the
            // caller passed in.
            val pingEntries = dataLayer.clone().apply {
                populateWithInternalData(
                    deviceInformation = deviceInfo,
                    appInfo = appInfo,
                    brandInfo = brandInfo,
                    sessionInfo = session,
                    userData = userData,
                    userConsent = userConsent
                )
            }

            pingEntries.eventaction?.let {
                // The eventaction is the event name, and entries with null values are dropped: a
                // map of a to x and b to null reaches the platform as just a to x.
                trackingPlatform.trackEvent(
                    it,
                    pingEntries.map.mapNotNull { entry -> entry.value?.let { value -> entry.key to value } }.toMap()
                )
            } ?: logger?.logWarning("TealiumTrackingPartner: eventaction was null")
        } catch (ex: Throwable) {
            logger?.logError("Error sending event TealiumTrackingPartner: $ex")
        }
    }

    override fun trackView(
        viewId: String,
        dataLayer: DataLayer,
        session: SessionInfo,
        userData: UserData?,
        userConsent: GdprUserConsent
    ) {
        try {
            val pingEntries = dataLayer.clone().apply {
                populateWithInternalData(
                    deviceInformation = deviceInfo,
                    appInfo = appInfo,
                    brandInfo = brandInfo,
                    sessionInfo = session,
                    userData = userData,
                    userConsent = userConsent
                )
            }

            // Same flow as trackEvent, but the page title is the required key and is passed as the
            // view name.
            pingEntries.pagetitle?.let {
                trackingPlatform.trackView(
                    it,
                    pingEntries.map.mapNotNull { entry -> entry.value?.let { value -> entry.key to value } }.toMap()
                )
            } ?: logger?.logWarning("TealiumTrackingPartner: pagetitle was null")
        } catch (ex: Throwable) {
            logger?.logError("Error sending view TealiumTrackingPartner: $ex")
        }
    }

    private fun loadConfig(brand: Brand, appInfo: AppInfo): TealiumConfig = when (brand) {
        // Every brand, including the three listed, resolves to MhTealiumConfig for the app's
        // environment.
        Brand.GVA_BLUE,
        Brand.HBVL_BLUE,
        Brand.NBO ->
            MhTealiumConfig(appInfo.environment)
        else ->
            MhTealiumConfig(appInfo.environment)
    }
}
