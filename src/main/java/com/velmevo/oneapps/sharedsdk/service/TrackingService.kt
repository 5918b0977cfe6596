/*
 * Holds the tracking state for one app: the current session, the user data and the GDPR consent,
 * all kept in one shared state object. On construction it restores the session and user data from
 * stored settings, then builds segment and user-sync services plus a list of tracking partners
 * chosen by brand. Each event or view first renews the session and saves it, then goes to every
 * partner that implements the matching event or view interface. The top-level functions at the end
 * build the service on Android from the default shared preferences and a single shared
 * JSON-capable HTTP client.
 */
package com.velmevo.oneapps.sharedsdk.service

import com.velmevo.oneapps.sharedsdk.BuildKonfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.Event
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.helper.currentTimeMillis
import com.velmevo.oneapps.sharedsdk.model.core.CiamLoggedoutUserInfo
import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.TrackingPartner
import com.velmevo.oneapps.sharedsdk.model.core.UserData
import com.velmevo.oneapps.sharedsdk.partners.CimTrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.CxenseTrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.GlitrTrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.IEventTrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.ITrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.ITrackingPartnerPlatform
import com.velmevo.oneapps.sharedsdk.partners.IViewTrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.NoboTrackingPartner
import com.velmevo.oneapps.sharedsdk.partners.TealiumTrackingPartner
import com.russhwolf.settings.Settings
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json
import android.content.Context
import android.preference.PreferenceManager
import com.velmevo.oneapps.sharedsdk.EventTracker
import com.velmevo.oneapps.sharedsdk.MhnlTracker
import com.velmevo.oneapps.sharedsdk.ViewTracker
import com.velmevo.oneapps.sharedsdk.core.model.toBrandInfo
import com.velmevo.oneapps.sharedsdk.eventtracker.OneAppsEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.OneAppsEventTrackerImpl
import com.velmevo.oneapps.sharedsdk.helper.DeviceInformation
import com.velmevo.oneapps.sharedsdk.helper.httpClient
import com.russhwolf.settings.SharedPreferencesSettings
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json

/**
 * Service to manage user tracking data and events.
 *
 * @property deviceInfo Information about the device.
 * @property brandInfo Information about the brand.
 * @property partnersPlatform List of tracking partner platforms.
 * @property appInfo Information about the application.
 * @property settings Settings for the tracking service.
 * @property httpClient HTTP client for network requests.
 * @property logger Optional logger for logging events.
 * @property json JSON serializer/deserializer.
 */
class TrackingService(
    val deviceInfo: IDeviceInformation,
    val brandInfo: BrandInfo,
    private val partnersPlatform: List<ITrackingPartnerPlatform>,
    appInfo: AppInfo,
    settings: Settings,
    private val httpClient: HttpClient,
    private val logger: Logger?,
    json: Json = Json,
) {

    /**
     * Mutable holder behind the private session, userData and gdprUserConsent properties, so all
     * three read and write one shared object.
     */
    data class TrackingServiceStateData(
        var userData: UserData? = null,
        var sessionInfo: SessionInfo? = null,
        var gdprUserConsent: GdprUserConsent = GdprUserConsent(),
    )

    /**
     * Must be declared before the init block, because property initializers and init blocks run in
     * declaration order and initSession reads from this service.
     */
    private val storedSettingsService = StoredSettingsService(settings, json)
    private val attentionTimeService = AttentionTimeService(appInfo, brandInfo, httpClient, logger)
    private val state = TrackingServiceStateData()
    /**
     * The getter asserts non-null, so reading it before initSession has run throws
     * NullPointerException; the init block sets it before any public method can be called.
     */
    private var session: SessionInfo
        get() = state.sessionInfo!!
        set(value) { state.sessionInfo = value }
    private var userData: UserData?
        get() = state.userData
        set(value) { state.userData = value }
    private var gdprUserConsent: GdprUserConsent
        get() = state.gdprUserConsent
        set(value) { state.gdprUserConsent = value }
    /**
     * Follows the current session, so the value changes after renewSession replaces an expired
     * session.
     */
    val sessionId: String
        get() = session.id
    val sdkVersion = BuildKonfig.sdkVersion
    /**
     * Read once at construction; later changes in deviceInfo are not reflected here.
     */
    val deviceUuid = deviceInfo.deviceUuid

    /**
     * Runs after storedSettingsService, attentionTimeService and state exist but before
     * segmentService and the properties below it, so those services receive the user data restored
     * here instead of null.
     */
    init {
        initSession()
        initUserInfo()
    }

    /**
     * Gets the user data as it stood at construction; later changes reach it only through
     * userInfoChanged and updateUserConsent.
     */
    private val segmentService =
        CxenseSegmentService(deviceInfo, brandInfo.brand, userData, httpClient)
    private val cxenseUserDataSyncService =
        CxenseUserDataSyncService(brandInfo.brand, httpClient, deviceInfo, userData)
    /**
     * Built last, after httpClient, logger and partnersPlatform are all set from the constructor.
     */
    private val partners = createPartners(appInfo, brandInfo, deviceInfo)

    private fun createPartners(
        appInfo: AppInfo,
        brandInfo: BrandInfo,
        deviceInfo: IDeviceInformation,
    ): List<ITrackingPartner> {
        // Branches on this.brandInfo.brand. Because the when is used as an expression with no
        // else, it must cover every Brand value, so a new brand must be added to one of these
        // branches.
        return when (this.brandInfo.brand) {
            Brand.TELEGRAAF2 -> listOf(
                GlitrTrackingPartner(
                    httpClient = httpClient,
                    appInfo = appInfo,
                    brandInfo = brandInfo,
                    deviceInfo = deviceInfo,
                    logger = logger,
                ),
                CxenseTrackingPartner(
                    httpClient = httpClient,
                    brandInfo = brandInfo,
                    deviceInfo = deviceInfo,
                    logger = logger,
                ),
            )

            Brand.WORT,
            Brand.VL,
            Brand.CO,
            Brand.LT,
            -> listOf(
                GlitrTrackingPartner(
                    httpClient = httpClient,
                    appInfo = appInfo,
                    brandInfo = brandInfo,
                    deviceInfo = deviceInfo,
                    logger = logger,
                ),
            )

            Brand.INDO,
            Brand.FARMING,
            Brand.BELTEL,
            Brand.SW,
            Brand.HUB,
            Brand.AZ,
            Brand.NHD,
            Brand.HD,
            Brand.LD,
            Brand.YC,
            Brand.GE,
            Brand.HBVL,
            Brand.GVA,
            Brand.DL,
            Brand.DS,
            Brand.TEL,
            -> listOf(
                GlitrTrackingPartner(
                    httpClient = httpClient,
                    appInfo = appInfo,
                    brandInfo = brandInfo,
                    deviceInfo = deviceInfo,
                    logger = logger,
                ),
            )

            // Needs both TEALIUM and NOBO entries in partnersPlatform; if either is missing, first
            // throws NoSuchElementException and construction fails.
            Brand.LIMNL -> listOf(
                GlitrTrackingPartner(
                    httpClient = httpClient,
                    appInfo = appInfo,
                    brandInfo = brandInfo,
                    deviceInfo = deviceInfo,
                    logger = logger,
                ),
                CxenseTrackingPartner(
                    httpClient = httpClient,
                    brandInfo = brandInfo,
                    deviceInfo = deviceInfo,
                    logger = logger,
                ),
                TealiumTrackingPartner(
                    trackingPlatform = partnersPlatform.first { it.trackingPartner == TrackingPartner.TEALIUM },
                    appInfo = appInfo,
                    brandInfo = brandInfo,
                    deviceInfo = deviceInfo,
                    logger = logger,
                ),
                NoboTrackingPartner(
                    platform = partnersPlatform.first { it.trackingPartner == TrackingPartner.NOBO },
                    brand = brandInfo.brand,
                    deviceInfo = deviceInfo,
                ),
            )

            // Needs TEALIUM and CIM entries in partnersPlatform; otherwise first throws
            // NoSuchElementException during construction.
            Brand.GVA_BLUE,
            Brand.HBVL_BLUE,
            Brand.DSO,
            Brand.NBO,
            -> listOf(
                GlitrTrackingPartner(
                    httpClient = httpClient,
                    appInfo = appInfo,
                    brandInfo = brandInfo,
                    deviceInfo = deviceInfo,
                    logger = logger,
                ),
                CxenseTrackingPartner(
                    httpClient = httpClient,
                    brandInfo = brandInfo,
                    deviceInfo = deviceInfo,
                    logger = logger,
                ),
                TealiumTrackingPartner(
                    trackingPlatform = partnersPlatform.first { it.trackingPartner == TrackingPartner.TEALIUM },
                    appInfo = appInfo,
                    brandInfo = brandInfo,
                    deviceInfo = deviceInfo,
                    logger = logger,
                ),
                CimTrackingPartner(
                    platform = partnersPlatform.first { it.trackingPartner == TrackingPartner.CIM },
                    brand = brandInfo.brand,
                    logger = logger,
                ),
            )
        }
    }

    fun appBackgrounded() {
        // App lifecycle changes are passed only to the attention time service; partners are not
        // notified.
        attentionTimeService.appBackgrounded()
    }

    fun appForegrounded() {
        attentionTimeService.appForegrounded()
    }

    /**
     * Method to update UserInfo
     * If this is NOT called, all users will be anonymous
     */
    fun updateUserInfo(userData: UserData) {
        // The order is memory first, then storage, then dependent services, so the services see
        // the same value that a later construction would restore.
        this.userData = userData
        storedSettingsService.putUserData(userData)
        segmentService.userInfoChanged(userData)
        cxenseUserDataSyncService.userInfoChanged(userData)
    }

    /**
     * Method to clear UserInfo
     * All users will be anonymous
     */
    fun clearUserInfo() {
        // Storing null means the next construction restores no user data, which leaves the user
        // anonymous.
        userData = null
        storedSettingsService.putUserData(null)
        segmentService.userInfoChanged(null)
    }

    /**
     * Method to clear specifically CIAM UserInfo
     * All users will be CIAM logged-out
     */
    fun clearCiamUserInfo() {
        // Stores the CiamLoggedoutUserInfo value rather than null, so a later restore brings back
        // this logged-out marker instead of an anonymous user.
        userData = CiamLoggedoutUserInfo
        storedSettingsService.putUserData(CiamLoggedoutUserInfo)
        segmentService.userInfoChanged(CiamLoggedoutUserInfo)
    }

    /**
     * Method to update user consent
     */
    fun updateUserConsent(userConsent: GdprUserConsent) {
        // Consent is kept in memory only and is not written to storedSettingsService, so a new
        // instance starts with the default GdprUserConsent().
        gdprUserConsent = userConsent
        // Passes the current user data along, which is null when the user is anonymous.
        segmentService.updateUserConsent(userData, userConsent)
        cxenseUserDataSyncService.updateUserConsent(userData, userConsent)
    }

    /**
     * Method to get available segments for the current user
     */
    @Deprecated("Use getVelmevoSegments() & getAadSegments() instead.")
    fun getUserSegments(): List<String> {
        // Returns the same list as getVelmevoSegments.
        return segmentService.getSegmentsVelmevo()
    }

    /**
     * Method to get available Velmevo segments for the current user
     */
    fun getVelmevoSegments(): List<String> {
        return segmentService.getSegmentsVelmevo()
    }

    /**
     * Method to get available AAD segments for the current user
     */
    fun getAadSegments(): List<String> {
        return segmentService.getSegmentsAad()
    }

    /**
     * Method to get available Job segments for the current user
     */
    fun getJobSegments(): List<String> {
        return segmentService.getSegmentsJob()
    }

    /**
     * Method to track user events
     * This applies to both canned and custom events
     * Ensure you check the partner specific documentation for supported names (i.e. event action types)
     */
    internal fun trackEvent(event: Event) {
        trackEvent(
            DataLayer {
                // Maps the Event onto the generic DataLayer path below. The label and article id
                // are turned into strings, and the article id is lowercased.
                eventaction = event.action.analyticsName
                eventcategory = event.category
                eventlabel = event.label.toString()
                articleid = event.articleId.toString().lowercase()
            },
        )
    }

    /**
     * Method to track user events
     * This applies to custom events
     * Ensure you check the partner specific documentation for supported names (i.e. event action types)
     */
    internal fun trackEvent(dataLayer: DataLayer) {
        // The event id is added before dispatch, so every partner receives the same id.
        dataLayer.addEventId()
        // Renews first and then saves, so the stored session always carries this event's access
        // time.
        renewSession()
        storedSettingsService.putSessionInfo(session)

        // Links the event to the last view recorded in the session.
        dataLayer.viewid = session.currentViewId

        // Only partners that implement IEventTrackingPartner receive events; every partner gets
        // the same DataLayer instance.
        partners.filterIsInstance<IEventTrackingPartner>()
            .forEach { it.trackEvent(dataLayer, session, userData, gdprUserConsent) }
    }

    /**
     * Method to track user page views
     * Ensure you check the partner-specific documentation for supported names (i.e. page follow types)
     */
    internal fun trackView(viewId: String, dataLayer: DataLayer) {
        // Renews before recording the view, so a view that arrives after expiry is recorded in the
        // new session.
        renewSession()
        ensurePageTitle(dataLayer)
        // session.trackView returns a new SessionInfo, which must be assigned back before it is
        // saved and passed on.
        session = session.trackView(dataLayer)
        storedSettingsService.putSessionInfo(session)
        // Requires dataLayer.viewid to be non-null here; otherwise a NullPointerException is
        // thrown before any partner is called.
        attentionTimeService.trackView(dataLayer.viewid!!)
        partners.filterIsInstance<IViewTrackingPartner>()
            .forEach { it.trackView(viewId, dataLayer, session, userData, gdprUserConsent) }
    }

    /**
     * Fills pagetitle only when it is null. For an article it uses articletitle; otherwise it uses
     * pagetype followed by the section trees. For example, pagetype "section" with trees
     * ["news","world"] gives "section news/world", and null trees give just pagetype. Any
     * exception falls back to the brand name.
     */
    private fun ensurePageTitle(dataLayer: DataLayer) {
        try {
            if (dataLayer.pagetitle == null) {
                dataLayer.pagetitle = if (dataLayer.articleid != null) {
                    dataLayer.articletitle
                } else {
                    dataLayer.pagesectiontrees?.joinToString(
                        prefix = "${dataLayer.pagetype} ",
                        separator = "/",
                    ) ?: dataLayer.pagetype
                }
            }
        } catch (e: Throwable) {
            logger?.logError("TrackingService: Error ensuring page title: $e")
            dataLayer.pagetitle = brandInfo.brand.name
        }
    }

    /**
     * Reuses the stored session only if it is not expired at this moment; otherwise it starts a
     * fresh session whose last-accessed time is now.
     */
    private fun initSession() {
        val sessionInfo =
            storedSettingsService.getSessionInfo()?.takeIf { !it.isExpired(currentTimeMillis()) }
                ?: SessionInfo(sessionLastAccessed = currentTimeMillis())
        session = sessionInfo
    }

    private fun initUserInfo() {
        // Null when nothing has been stored, which leaves the user anonymous.
        userData = storedSettingsService.getUserData()
    }

    private fun renewSession() {
        // The expiry check uses the previous last-accessed time, so the time must be updated only
        // after the check, or no session would ever count as expired.
        val now = currentTimeMillis()
        if (session.isExpired(now)) session = session.renewSession()
        session = session.copy(sessionLastAccessed = now)
    }

    /**
     * Empty companion that lets the create extension below be called as TrackingService.create.
     */
    companion object
}

/**
 * Builds the service for Android. DeviceInformation and the service each get their own
 * SharedPreferencesSettings wrapper over the same default shared preferences, and json is left at
 * its default.
 */
fun TrackingService.Companion.create(
    context: Context,
    partners: List<ITrackingPartnerPlatform>,
    brand: Brand,
    appInfo: AppInfo,
    logger: Logger? = null
): TrackingService {
    val mySettings = SharedPreferencesSettings(PreferenceManager.getDefaultSharedPreferences(context))
    val deviceInformationModel = DeviceInformation(mySettings, context)
    return TrackingService(
        deviceInfo = deviceInformationModel,
        brandInfo = brand.toBrandInfo(appInfo.environment),
        partnersPlatform = partners,
        appInfo = appInfo,
        settings = SharedPreferencesSettings(PreferenceManager.getDefaultSharedPreferences(context)),
        httpClient = httpClient,
        logger = logger
    )
}

/**
 * Thin factory functions that wrap a TrackingService in one of the tracker front ends.
 */
fun createViewTracker(trackingService: TrackingService): ViewTracker {
    return ViewTracker(trackingService)
}

fun createEventTracker(trackingService: TrackingService): EventTracker {
    return EventTracker(trackingService)
}

fun TrackingService.createOneAppsEventTracker(): OneAppsEventTracker {
    return OneAppsEventTrackerImpl.create(this)
}

fun TrackingService.createMhnlTracker(): MhnlTracker {
    return MhnlTracker(this)
}

/**
 * Created once when this file's top-level properties are first used; it calls the imported
 * httpClient builder and installs kotlinx JSON content negotiation.
 */
internal val httpClient: HttpClient = httpClient {
    install(ContentNegotiation) {
        json()
    }
}
