/*
 * Sends the signed-in user's hashed account id and the device advertisement id to a Cxense
 * profile-link endpoint, but only for four brands, with ads-and-data consent and an advertisement
 * id present. Construction, user changes and consent updates all go through syncUserData. That
 * method launches a coroutine on the default dispatcher, checks the gates, then calls
 * callSyncUserData to POST the request. Consent is held in a mutable field, so syncs made before
 * updateUserConsent use a default GdprUserConsent. Request failures are logged and never reach the
 * caller.
 */
package com.velmevo.oneapps.sharedsdk.service

import com.velmevo.oneapps.sharedsdk.configuration.CxenseConfig
import com.velmevo.oneapps.sharedsdk.configuration.toCxenseConfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.CiamLoggedInUserInfo
import com.velmevo.oneapps.sharedsdk.model.core.CiamLoggedoutUserInfo
import com.velmevo.oneapps.sharedsdk.model.core.UserData
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo
import com.velmevo.oneapps.sharedsdk.model.cxense.CxenseUserDataSyncRequest

import io.ktor.client.HttpClient
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CxenseUserDataSyncService(
    private val brand: Brand,
    private val httpClient: HttpClient,
    private val deviceInfo: IDeviceInformation,
    userData: UserData?,
    private val logger: Logger? = null
) {
    /**
     * The init-time sync reads this default; updateUserConsent replaces it before it syncs again.
     */
    private var userConsent: GdprUserConsent = GdprUserConsent()
    /**
     * Supplies the persisted query that callSyncUserData sends as the "persisted" parameter.
     */
    private val config: CxenseConfig = brand.toCxenseConfig()
    /**
     * Each sync runs as its own fire-and-forget coroutine here, so several may be in flight and
     * none is awaited by callers.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * The init block follows the property initializers, so userConsent, config and scope are
     * already set when this first sync launches.
     */
    init {
        syncUserData(userData)
    }

    fun userInfoChanged(userData: UserData?) {
        syncUserData(userData)
    }

    /**
     * The consent is stored before launching, so the gate check in the new coroutine sees the
     * updated value.
     */
    fun updateUserConsent(userData: UserData?, userConsent: GdprUserConsent) {
        this.userConsent = userConsent
        syncUserData(userData)
    }

    /**
     * Any exception thrown while building or sending the request is caught by runCatching and only
     * logged, so nothing propagates to syncUserData.
     */
    private suspend fun callSyncUserData(persistedQuery: String, userData: UserData) {
        kotlin.runCatching {
            httpClient.post {
                contentType(ContentType.Application.Json)
                userAgent("")
                url("https://api.cxense.com/profile/user/external/link/update")
                parameter("ver", 1)
                parameter("callback", "cXJsonpCB1")
                parameter("persisted", persistedQuery)
                // Both branches build the same request from hashedidentityaccountid with type
                // "aad"; they differ only in which user type the id is read from.
                setBody(
                    when (userData) {
                        is UserInfo -> {
                            CxenseUserDataSyncRequest(
                                externalCookie = userData.hashedidentityaccountid,
                                externalIdType = "aad",
                                deviceId = deviceInfo.getAdvertisementId()
                            )
                        }

                        else -> {
                            CxenseUserDataSyncRequest(
                                externalCookie = (userData as CiamLoggedInUserInfo).hashedidentityaccountid,
                                externalIdType = "aad",
                                deviceId = deviceInfo.getAdvertisementId()
                            )
                        }
                    }
                )
            }
        }.onFailure { error ->
            logger?.logError("SharedSDK piano user data sync : ${error.message}")
        }
    }

    private fun syncUserData(userData: UserData?) {
        scope.launch {
            // Only these four brands are ever synced; for any other brand no request is made.
            val isMhBrand = brand == Brand.NBO || brand == Brand.DSO || brand == Brand.HBVL_BLUE || brand == Brand.GVA_BLUE
            // The advertisement id is read here for the gate and read again when the request body
            // is built.
            val isSyncCustomer = deviceInfo.getAdvertisementId() != null

            // Example: a logged-in user on Brand.NBO whose consent allows ads and data, but whose
            // advertisement id is null, sends nothing.
            if (userData != null && userData != CiamLoggedoutUserInfo && isMhBrand && userConsent.vendorAdsAndDataAllowed && isSyncCustomer) {
                callSyncUserData(config.persistedQuerySyncUserData, userData)
            }
        }
    }
}
