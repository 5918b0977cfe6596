/*
 * Fetches a user's Cxense audience segments for up to three lists (Velmevo, Aad, Job) and keeps
 * them for synchronous reads that are gated by GDPR consent. Construction, userInfoChanged and
 * updateUserConsent all go through loadSegments, which launches a background coroutine. That
 * coroutine posts one request per list through callLoadSegments and writes each result into the
 * shared CxenseSegmentStateData. The getters read that state directly, so they return what the
 * latest finished request stored, and empty lists until one finishes. Consent lives in the same
 * state object and is checked both before loading and on every read.
 */
package com.velmevo.oneapps.sharedsdk.service

import com.velmevo.oneapps.sharedsdk.configuration.CxenseConfig
import com.velmevo.oneapps.sharedsdk.configuration.MhnlCxenseConfig
import com.velmevo.oneapps.sharedsdk.configuration.toCxenseConfig
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.CiamLoggedInUserInfo
import com.velmevo.oneapps.sharedsdk.model.core.CiamLoggedoutUserInfo
import com.velmevo.oneapps.sharedsdk.model.core.UserData
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo
import com.velmevo.oneapps.sharedsdk.model.cxense.CxenseSegmentsRequest
import com.velmevo.oneapps.sharedsdk.model.cxense.CxenseUser
import com.velmevo.oneapps.sharedsdk.model.cxense.CxenseUserSegments

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CxenseSegmentService(
    private val deviceInfo: IDeviceInformation,
    brand: Brand,
    userData: UserData?,
    private val httpClient: HttpClient,
) {

    /**
     * The config type decides the user types and persisted queries; an MhnlCxenseConfig also cuts
     * loading short after the Velmevo list.
     */
    private val config: CxenseConfig = brand.toCxenseConfig()
    /**
     * Declared before init so loadSegments can use config, state, scope, loadJob and
     * segmentsMutex. Moving init above
     * these properties would run it before they are set.
     */
    private val state  = CxenseSegmentStateData()

    /**
     * Loads run on this scope, so loadSegments and the public methods that call it return before
     * any segments arrive.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Holds the most recently launched load, so the next call can cancel it.
     */
    private var loadJob: Job? = null

    private val segmentsMutex = Mutex()

    /**
     * Starts a first load at construction, which only proceeds if the default consent in state
     * already allows the Cxense vendor.
     */
    init {
        loadSegments(userData)
    }

    /**
     * Returns the segments for one user and query, or an empty list on any failure other than
     * cancellation. An empty result still overwrites the list it is assigned to.
     */
    private suspend fun callLoadSegments(userId: String?, userType: String?, persistedQuery: String?): List<String> {
        return try {
            val response = httpClient.post {
                contentType(ContentType.Application.Json)
                userAgent("")
                url("https://api.cxense.com/profile/user/segment")
                parameter("persisted", persistedQuery)
                setBody(
                    CxenseSegmentsRequest(
                        listOf(
                            CxenseUser(userId, userType)
                        )
                    )
                )
            }.body<CxenseUserSegments>()
            response.segments
        } catch (c: CancellationException) {
            // Rethrown so that cancelling loadJob stops the coroutine instead of storing an empty
            // list as if the request had failed.
            throw c
        } catch (t: Throwable) {
            println(t)
            emptyList()
        }
    }

    /**
     * These getters return empty whenever consent is withheld, even if the state still holds lists
     * loaded under earlier consent.
     */
    fun getSegmentsVelmevo(): List<String> = if (!userConsent.vendorCxenseAllowed) emptyList() else state.segmentsVelmevo
    fun getSegmentsAad(): List<String> = if (!userConsent.vendorCxenseAllowed) emptyList() else state.segmentsAad
    fun getSegmentsJob(): List<String> = if (!userConsent.vendorCxenseAllowed) emptyList() else state.segmentsJob
    private var userConsent: GdprUserConsent
        get() = state.userConsent
        set(value) {
            state.userConsent = value
        }

    fun userInfoChanged(userData: UserData?) {
        loadSegments(userData)
    }

    /**
     * Consent is stored before loading so the check in loadSegments sees the new value.
     * Withdrawing consent skips the load, and the getters then hide the old lists.
     */
    fun updateUserConsent(userData: UserData?, userConsent: GdprUserConsent) {
        this.userConsent = userConsent
        loadSegments(userData)
    }

    private fun loadSegments(userData: UserData?) {
        if(!userConsent.vendorCxenseAllowed)
            return

        // Each call cancels the previous coroutine, and the lock keeps them from overlapping, so
        // the latest call sets each list.
        loadJob?.cancel()
        loadJob = scope.launch { segmentsMutex.withLock {
            // Fetched once and reused as the user id for all three requests when no one is logged
            // in.
            val advertisementId = deviceInfo.getAdvertisementId()

            // The user id comes from userData. With null or logged-out data, the advertisement id
            // is sent with defaultUserType. A logged-in user is sent by identityaccountid with
            // velmevoUserType. Any other userData is cast to UserInfo and handled the same way as
            // a logged-in user.
            state.segmentsVelmevo = when(userData) {
                null,
                is CiamLoggedoutUserInfo -> callLoadSegments(
                    advertisementId,
                    config.defaultUserType,
                    config.persistedQueryVelmevo
                )
                is CiamLoggedInUserInfo -> callLoadSegments(
                    userData.identityaccountid,
                    config.velmevoUserType,
                    config.persistedQueryVelmevo
                )
                else -> callLoadSegments(
                    (userData as UserInfo).identityaccountid,
                    config.velmevoUserType,
                    config.persistedQueryVelmevo
                )
            }

            // MHNL brands fetch only the Velmevo segments. Their Aad and Job lists keep whatever
            // they held before, which starts as empty.
            if (config is MhnlCxenseConfig) {
                return@launch
            }

            // Unlike the other two lists, Aad sends the hashedidentityaccountid for logged-in
            // users, paired with aadUserType.
            state.segmentsAad = when(userData) {
                null,
                is CiamLoggedoutUserInfo -> callLoadSegments(
                    advertisementId,
                    config.defaultUserType,
                    config.persistedQueryAad
                )
                is CiamLoggedInUserInfo -> callLoadSegments(
                    userData.hashedidentityaccountid,
                    config.aadUserType,
                    config.persistedQueryAad
                )
                else -> callLoadSegments(
                    (userData as UserInfo).hashedidentityaccountid,
                    config.aadUserType,
                    config.persistedQueryAad
                )
            }

            state.segmentsJob = when(userData) {
                null,
                is CiamLoggedoutUserInfo -> callLoadSegments(
                    advertisementId,
                    config.defaultUserType,
                    config.persistedQueryJob
                )
                is CiamLoggedInUserInfo -> callLoadSegments(
                    userData.identityaccountid,
                    config.jobUserType,
                    config.persistedQueryJob
                )
                else -> callLoadSegments(
                    (userData as UserInfo).identityaccountid,
                    config.jobUserType,
                    config.persistedQueryJob
                )
            }
        } }
    }

    /**
     * Mutable holder that the background load writes and the getters read, with all lists starting
     * empty.
     */
    internal class CxenseSegmentStateData(
        var segmentsVelmevo: List<String> = emptyList(),
        var segmentsAad: List<String> = emptyList(),
        var segmentsJob: List<String> = emptyList(),
        var userConsent: GdprUserConsent = GdprUserConsent(),
    )
}
