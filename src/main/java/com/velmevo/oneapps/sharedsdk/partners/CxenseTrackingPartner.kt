/*
 * Sends page-view pings to Cxense as fire-and-forget HTTP GET requests. `trackView` first checks
 * the user's Cxense vendor consent. It then launches a coroutine on a scope owned by this object,
 * builds a query-string URL from the data layer, session, device advertisement id and brand info,
 * and sends it through the shared ktor client. The site settings are resolved once from the brand
 * at construction. Errors from building or sending are logged and swallowed.
 */
package com.velmevo.oneapps.sharedsdk.partners

import com.velmevo.oneapps.sharedsdk.configuration.CxenseConfig
import com.velmevo.oneapps.sharedsdk.configuration.toCxenseConfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserData

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLParameter
import io.ktor.http.userAgent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CxenseTrackingPartner(
    private val httpClient: HttpClient,
    private val brandInfo: BrandInfo,
    private val deviceInfo: IDeviceInformation,
    private val logger: Logger?
) : ITrackingPartner, IViewTrackingPartner {

    /**
     * Requests run on the Default dispatcher. This scope is not cancelled anywhere here, so a
     * launched ping outlives the `trackView` call that started it.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    private val config: CxenseConfig = brandInfo.brand.toCxenseConfig()

    override val trackingPartner = TrackingPartner.CXENSE

    private suspend fun track(url: String) {
        try {
            // The response is never read. Only a thrown failure matters, and it is logged rather
            // than rethrown.
            HttpStatement(HttpRequestBuilder().apply {
                userAgent("") // we don't use user-agent
                url(url)
                method = HttpMethod.Get
            }, httpClient).execute()
        } catch (e: Throwable) {
            logger?.logError("Error HttpClient CxenseTrackingPartner: $e")
        }
    }

    override fun trackView(
        viewId: String,
        dataLayer: DataLayer,
        session: SessionInfo,
        userData: UserData?,
        userConsent: GdprUserConsent
    ) {
        // Without Cxense consent, no URL is built and no request is made.
        if (!userConsent.vendorCxenseAllowed) return
        // `trackView` returns at once, and building and sending happen asynchronously.
        scope.launch {
            try {
                val url = buildUrl(viewId, dataLayer, session, userData)
                track(url)
            } catch (e: Throwable) {
                logger?.logError("Error sending view CxenseTrackingPartner: $e")
            }
        }
    }

    private suspend fun buildUrl(
        viewId: String,
        dataLayer: DataLayer,
        session: SessionInfo,
        userData: UserData?
    ): String {
        // Only `loc` is URL-encoded. It uses the page URL, or the brand's domain URL when that is
        // null. The other values are inserted as they are, and `viewId` becomes the `rnd`
        // parameter.
        var url = "https://scomcluster.cxense.com/Repo/rep.html"
            .plus("?ver=1")
            .plus("&typ=pgv")
            .plus("&sid=${config.siteId}")
            .plus("&loc=${(dataLayer.pageurl ?: brandInfo.domainUrl).encodeURLParameter()}")
            .plus("&cks=${session.id}")
            .plus("&ckp=${deviceInfo.getAdvertisementId()}")
            .plus("&rnd=$viewId")
            .plus("&cp_origin=${brandInfo.application}")

        // Only logged-in users add `eid0` (account id) and `eit0` (user type). For a null or any
        // other `UserData`, the URL stays unchanged.
        when (userData) {
            is UserData.LoggedIn ->
                url = url
                    .plus("&eid0=${userData.identityaccountid}")
                    .plus("&eit0=${config.velmevoUserType}")
            else -> Unit
        }
        return url
    }
}
