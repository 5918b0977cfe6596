/*
 * Reports page views to the Nobo partner through a platform tracker, sending a map of string
 * dimensions built from the data layer, the user and the device's advertising ID. Construction
 * loads a NoboConfig and passes it to platform.init before any view can be tracked. Each trackView
 * returns at once and builds and sends the map in a coroutine on the Default dispatcher. Only
 * views are handled.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.configuration.LimnlConfig
import com.velmevo.oneapps.sharedsdk.configuration.NoboConfig
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.CiamLoggedInUserInfo
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserData
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo

import korlibs.crypto.md5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NoboTrackingPartner constructor(
    private val platform: ITrackingPartnerPlatform,
    brand: Brand,
    private val deviceInfo: IDeviceInformation
) : ITrackingPartner, IViewTrackingPartner {

    /**
     * This is declared above init, so config is already set when platform.init reads it; Kotlin
     * runs property initializers and init blocks in source order.
     */
    private val config: NoboConfig = loadConfig(brand)
    private val scope = CoroutineScope(Dispatchers.Default)

    init {
        platform.init(config.toMap())
    }

    override val trackingPartner: TrackingPartner
        get() = TrackingPartner.NOBO

    override fun trackView(viewId: String, dataLayer: DataLayer, session: SessionInfo, userData: UserData?, userConsent: GdprUserConsent) {
        scope.launch {
            // When the advertising ID is null, nb_idfa is left out of the map instead of being
            // sent empty.
            val hashedAdId = hashAdId(deviceInfo.getAdvertisementId())
            val dimensions = buildMap<String, String> {
                if (hashedAdId != null) {
                    put("nb_idfa", hashedAdId)
                }
                put("nb_22", toNbBool(dataLayer.pagesecure == true))

                // Both logged-in user types count as logged in. A null or any other UserData gives
                // nb_23 as n and nmo_10 as 0.
                val isLoggedIn = userData is UserInfo || userData is CiamLoggedInUserInfo

                if (userData is UserInfo) {
                    put("nb_23", toNbBool(userData.subscriptionstatus == 1))
                } else if (userData is CiamLoggedInUserInfo) {
                    put("nb_23", toNbBool(userData.subscriptionstatus == 1))
                } else {
                    put("nb_23", toNbBool(false))
                }

                // Depends only on the data layer's account id, not on userData.
                put("nb_24", toNbBool(dataLayer.identityaccountid != null))
                put("nb_27", getGenre(dataLayer.pagesectionname))
                put("nb_28", dataLayer.pagetype ?: "")
                // The nmo_ keys use the 1/0 encoding, while the nb_ keys use y/n.
                put("nmo_02", toNnoBool(dataLayer.pagetype == "home"))
                put("nmo_10", toNnoBool(isLoggedIn))
            }

            platform.trackView("", dimensions)
        }
    }

    private fun loadConfig(brand: Brand): NoboConfig {
        return when (brand) {
            Brand.LIMNL -> LimnlConfig
            else -> LimnlConfig
        }
    }

    /**
     * Hex MD5 of the UTF-8 bytes, cut to its first 16 characters; the 32-character digest keeps
     * only its first half.
     */
    private fun hashAdId(input: String?): String? {
        if (input != null) {
            val result = input.encodeToByteArray().md5().hex
            return result.substring(0, 16)
        }
        return null
    }

    /**
     * Matches case-insensitively, so both Sport and SPORT give 18. A null or unlisted section
     * gives 5.
     */
    private fun getGenre(section: String?): String {
        val sectionResult = section ?: return "5"
        return when (sectionResult.lowercase()) {
            "sport" -> "18"
            "entertainment" -> "12"
            "column", "opinie" -> "6"
            "cultuur", "muziek" -> "4"
            "zorg", "gezondheid" -> "9"
            "eten-en-drinken" -> "13"
            "politiek" -> "7"
            else -> "5"
        }
    }

    private fun toNbBool(value: Boolean) = if (value) "y" else "n"
    private fun toNnoBool(value: Boolean) = if (value) "1" else "0"
}
