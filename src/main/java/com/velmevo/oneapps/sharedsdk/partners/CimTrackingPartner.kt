/*
 * Picks a CIM configuration for the brand when the object is built, passes it as a map to the
 * injected platform, and then forwards each view's `ppgemiusextraparameters` to that platform.
 * Because the platform is set up in the constructor, every `trackView` call runs against an
 * already set-up platform. Any failure while sending is logged and swallowed, so the caller never
 * sees it.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.configuration.CimConfig
import com.velmevo.oneapps.sharedsdk.configuration.DsoCimConfig
import com.velmevo.oneapps.sharedsdk.configuration.GvaCimConfig
import com.velmevo.oneapps.sharedsdk.configuration.HbvlCimConfig
import com.velmevo.oneapps.sharedsdk.configuration.NboCimConfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserData

class CimTrackingPartner(
    private val platform: ITrackingPartnerPlatform,
    brand: Brand,
    private val logger: Logger?
) : ITrackingPartner, IViewTrackingPartner {

    init {
        val config = loadConfig(brand)
        platform.init(config.toMap())
    }

    override fun trackView(
        viewId: String,
        dataLayer: DataLayer,
        session: SessionInfo,
        userData: UserData?,
        userConsent: GdprUserConsent
    ) {
        try {
            // Only the gemius extra parameters are sent, with an empty id. When they are null,
            // nothing is sent and a warning is logged instead.
            dataLayer.ppgemiusextraparameters?.let{ ppGemiusParams ->
                platform.trackView(id = "", attributes = ppGemiusParams)
            } ?: logger?.logWarning("Didn't send view CimTrackingPartner: Datalayer ppgemiusextraparameters was null.")
        } catch (e: Throwable) {
            // Catching `Throwable` keeps a failing platform call from reaching the caller. The
            // error is only logged, and only when a logger was given.
            logger?.logError("Error sending view CimTrackingPartner: $e")
        }
    }

    override val trackingPartner = TrackingPartner.CIM

    /**
     * Maps each supported brand to its config object. For example, `Brand.NBO` gives
     * `NboCimConfig`.
     */
    private fun loadConfig(brand: Brand): CimConfig =
        when (brand) {
            Brand.GVA_BLUE -> GvaCimConfig
            Brand.HBVL_BLUE -> HbvlCimConfig
            Brand.NBO -> NboCimConfig
            Brand.DSO -> DsoCimConfig
            else -> {
                GvaCimConfig
            }
        }
}
