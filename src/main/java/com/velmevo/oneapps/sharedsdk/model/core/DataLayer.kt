/*
 * Holds analytics data-layer values in a mutable string-keyed map, where each typed property reads
 * and writes the entry with its own name. A caller wraps or builds a map and sets the
 * brand-supplied fields. It then calls populateWithInternalData to fill in device, session,
 * consent and user fields from the given sources. That method ends by rewriting web URLs to the
 * app URL, masking account ids when vendor consent is missing, and copying UTM query parameters
 * out of pageurl. The map is shared state: toMap hands out a live view, clone copies it shallowly,
 * and buildJsonObject serializes it.
 */
package com.velmevo.oneapps.sharedsdk.model.core

import com.velmevo.oneapps.sharedsdk.BuildKonfig
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.helper.JsonHelper
import com.velmevo.oneapps.sharedsdk.helper.currentTimeMillis
import io.ktor.http.Url
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.serialization.json.JsonObject

/**
 * Class used to hold the mapped properties of the datalayer.
 * This uses a kotlin map of <String, Any?>.
 */
@OptIn(ExperimentalUuidApi::class)
class DataLayer(override val map: MutableMap<String, Any?>) : SharedSDKDataLayer {

    // All properties read and write through this view, which yields null for missing keys
    private val defaultMap: MutableMap<String, Any?> = map.withDefault { null }

    /**
     * Each property below is stored under its exact name as key, so installSource uses the
     * mixed-case key "installSource" while the rest are lowercase; a read casts the stored value
     * to the declared type.
     */
    var brandcode: String? by defaultMap
    var clienttimestamp: Long? by defaultMap
    var cookieid: String? by defaultMap
    var consentcookies: Boolean? by defaultMap
    var consentmarketresearch: Boolean? by defaultMap
    var consentselectpersonalizedcontent: Boolean? by defaultMap
    var consentcreatecontentprofile: Boolean? by defaultMap
    var consentselectpersonalizedads: Boolean? by defaultMap
    var consentcreateadsprofile: Boolean? by defaultMap
    var consentimproveproducts: Boolean? by defaultMap
    var consentmeasurecontentperformance: Boolean? by defaultMap
    var consentmeasureadperformance: Boolean? by defaultMap
    var consentselectbasicads: Boolean? by defaultMap
    var consentsocialmedia: Boolean? by defaultMap
    var environment: String? by defaultMap
    var identityaccountid: String? by defaultMap
    var identityauthenticationlevel: Int? by defaultMap
    var pageurl: String? by defaultMap
    var previouspagetype: String? by defaultMap
    var previousurl: String? by defaultMap
    var previousviewid: String? by defaultMap
    var referrer: String? by defaultMap
    var sessionid: String? by defaultMap
    var subscriptionstatus: Int? by defaultMap
    var subscriptiontype: String? by defaultMap
    var subscriptionid: String? by defaultMap
    var viewsequence: Int? by defaultMap
    var application: String? by defaultMap
    var deviceuuid: String? by defaultMap
    var appversion: String? by defaultMap
    var device: String? by defaultMap
    var deviceosversion: String? by defaultMap
    var deviceplatform: String? by defaultMap
    var devicetype: String? by defaultMap
    var eventcategory: String? by defaultMap
    var eventaction: String? by defaultMap
    var eventlabel: String? by defaultMap
    var articlecontenttype: String? by defaultMap
    var articleid: String? by defaultMap
    var articlepublicationdateinutc: String? by defaultMap
    var articletitle: String? by defaultMap
    var articleauthor: String? by defaultMap
    var articletype: String? by defaultMap
    var accesswalltype: String? by defaultMap
    var pagesecure: Boolean? by defaultMap
    var pagesecuretype: String? by defaultMap
    var pagetype: String? by defaultMap
    var pagetitle: String? by defaultMap
    var pageapppath: String? by defaultMap
    var pagesearchterm: String? by defaultMap
    var mainsubsectionname: String? by defaultMap
    var accessloginshown: Boolean? by defaultMap
    var pagesectiontrees: List<String>? by defaultMap
    var articletaglist: List<String>? by defaultMap
    var appreferrerurl: String? by defaultMap
    var isnewdataformat: Boolean? by defaultMap
    var ppgemiusextraparameters: Map<String, String>? by defaultMap
    var viewid: String? by defaultMap
    var eventid: String? by defaultMap
    var ismediaevent: Boolean? by defaultMap
    var sharedsdkversion: String? by defaultMap
    var sharedsdkviewid: String? by defaultMap
    var referrerhost: String? by defaultMap
    var pageutmmedium: String? by defaultMap
    var pageutmsource: String? by defaultMap
    var pagesectionname: String? by defaultMap
    var identityaccounttype: String? by defaultMap
    var loginstatus: Int? by defaultMap
    var installSource: String? by defaultMap
    var wallid: String? by defaultMap
    var transactionid: String? by defaultMap
    var transactionstatus: String? by defaultMap
    var utminternal: String? by defaultMap

    /**
     * Runs after defaultMap is initialized, which the delegated write needs. A map that already
     * holds a viewid keeps it, so clones and wrapped maps are not given a new one.
     */
    init {
        if (viewid == null) {
            viewid = Uuid.random().toString()
        }
    }

    /**
     * Maps query parameter names to data-layer keys; pageutmcontent, pageutmcampaign and
     * pageutmterm have no typed property and can only be read through the map.
     */
    private val utmParamMapper = mapOf(
        "utm_source" to "pageutmsource",
        "utm_medium" to "pageutmmedium",
        "utm_content" to "pageutmcontent",
        "utm_campaign" to "pageutmcampaign",
        "utm_term" to "pageutmterm"
    )

    /**
     * Starts from an empty map, so the init block always assigns a fresh random viewid.
     */
    constructor() : this(mutableMapOf())

    /**
     * The builder runs after the primary constructor and init block, so it can overwrite the
     * generated viewid.
     */
    constructor(builder: DataLayer.() -> Unit) : this() {
        builder()
    }

    /**
     * Returns the live defaultMap view rather than a copy, so changes the caller makes show up in
     * this object's properties.
     */
    override fun toMap(): MutableMap<String, Any?> = defaultMap

    /**
     * Reads this object's viewid into a local before apply, because inside apply the name would
     * refer to the new object's property.
     */
    fun clone(): DataLayer {
        val viewid = viewid

        // The copy is shallow: nested lists and maps such as pagesectiontrees or
        // ppgemiusextraparameters stay shared with the original.
        return DataLayer(
            map = map.toMutableMap(),
        ).apply {
            this.viewid = viewid
        }
    }

    /**
     * Serializes the raw map rather than the defaultMap view; keys set to null remain in the map
     * and are passed to the serializer.
     */
    fun buildJsonObject(): JsonObject = JsonObject(
        JsonHelper.serializeMap(map),
    )

    /**
     * This sets all of the data populated from the Shared SDK that is not provided by the brand.
     */
    fun populateWithInternalData(
        deviceInformation: IDeviceInformation,
        appInfo: AppInfo,
        brandInfo: BrandInfo,
        sessionInfo: SessionInfo,
        userData: UserData?,
        userConsent: GdprUserConsent,
        viewId: String? = null,
    ) {
        // cookieid and deviceuuid both receive the device UUID.
        cookieid = deviceInformation.deviceUuid
        sessionid = sessionInfo.id
        viewsequence = sessionInfo.viewSequence
        // Stamped on every call, so populating again refreshes the client time.
        clienttimestamp = currentTimeMillis()

        application = brandInfo.application
        appversion = appInfo.appVersion
        brandcode = brandInfo.analyticsBrandCode
        environment = appInfo.environmentValue

        device = deviceInformation.deviceName
        deviceplatform = deviceInformation.devicePlatform.data
        deviceosversion = deviceInformation.deviceOsVersion
        deviceuuid = deviceInformation.deviceUuid
        devicetype = deviceInformation.deviceType.data

        // referrer and previousurl start out equal, and buildAppUrls later rewrites both in the
        // same way.
        referrer = sessionInfo.previousViewUrl
        previousurl = sessionInfo.previousViewUrl
        previousviewid = sessionInfo.previousViewId
        previouspagetype = sessionInfo.previousPageType

        consentcookies = userConsent.purposeCookies
        consentmarketresearch = userConsent.purposeMarketResearch
        consentselectpersonalizedcontent = userConsent.purposeSelectPersonalizedContent
        consentcreatecontentprofile = userConsent.purposeCreateContentProfile
        consentselectpersonalizedads = userConsent.purposeSelectPersonalizedAds
        consentcreateadsprofile = userConsent.purposeCreateAdsProfile
        consentimproveproducts = userConsent.purposeImproveProducts
        consentmeasurecontentperformance = userConsent.purposeMeasureContentPerformance
        consentmeasureadperformance = userConsent.purposeMeasureAdPerformance
        consentselectbasicads = userConsent.purposeSelectBasicAds
        consentsocialmedia = userConsent.purposeSocialMedia

        // Each user type sets a different subset. CiamLoggedInUserInfo and CiamLoggedoutUserInfo
        // leave identityaccounttype and identityauthenticationlevel at whatever the map already
        // held, while null or any other UserData clears the ids and sets the authentication level
        // to 0.
        when (userData) {
            is UserInfo -> {
                identityaccounttype = userData.identityaccounttype
                identityauthenticationlevel = userData.identityauthenticationlevel
                identityaccountid = userData.identityaccountid
                subscriptiontype = userData.subscriptiontype
                subscriptionstatus = userData.subscriptionstatus
                subscriptionid = userData.subscriptionid
            }

            is CiamLoggedInUserInfo -> {
                identityaccountid = userData.identityaccountid
                subscriptiontype = userData.subscriptiontype
                subscriptionstatus = userData.subscriptionstatus
                subscriptionid = userData.subscriptionid
            }

            is CiamLoggedoutUserInfo -> {
                identityaccountid = null
                subscriptiontype = null
                subscriptionstatus = null
                subscriptionid = null
            }

            else -> {
                identityaccounttype = null
                identityauthenticationlevel = 0
                identityaccountid = null
                subscriptiontype = null
                subscriptionstatus = null
                subscriptionid = null
            }
        }
        // 1 only for subtypes of UserData.LoggedIn; 0 otherwise, including null.
        loginstatus = when (userData) {
            is UserData.LoggedIn -> 1
            else -> 0
        }

        sharedsdkversion = BuildKonfig.sdkVersion
        isnewdataformat = true
        installSource = deviceInformation.installSource.data

        // A null viewId keeps any sharedsdkviewid already in the map.
        viewId?.let {
            sharedsdkviewid = viewId
        }

        // Order matters: URLs are rewritten before UTM values are read from pageurl, and consent
        // masking runs after the when block has set the ids it masks.
        buildAppUrls(brandInfo)
        validateGdprConsent(userConsent)
        addUtmParamsToDataLayer()
    }

    /**
     * Each call replaces eventid with a new random UUID; unlike viewid, it is not set on
     * construction.
     */
    fun addEventId() {
        eventid = Uuid.random().toString()
    }

    /**
     * Without vendor consent, only ids that are present are replaced, so a null subscriptionid
     * stays null while any set value becomes "no-consent".
     */
    private fun validateGdprConsent(userConsent: GdprUserConsent) {
        if (!userConsent.vendorGlitrAllowed) {
            if (identityaccountid != null) {
                identityaccountid = "no-consent"
            }
            if (subscriptionid != null) {
                subscriptionid = "no-consent"
            }
        }
    }

    private fun addUtmParamsToDataLayer() {
        // A null pageurl ends the method before any UTM value or referrerhost is touched.
        val url = Url(pageurl ?: return)

        if (url.parameters.isEmpty()) {
            return
        }

        // Writes straight into the map, so keys without a property are stored too. The indexer
        // takes the first value of a repeated parameter, and parameters absent from the URL leave
        // earlier values in place.
        utmParamMapper.forEach {
            if (url.parameters.contains(it.key)) {
                map[it.value] = url.parameters[it.key]
            }
        }

        // Example: a pageurl ending in ?utm_source=news&utm_medium=referral sets pageutmsource to
        // news, pageutmmedium to referral and referrerhost to news. The check reads the map, so a
        // referral medium kept from an earlier call also counts.
        if (pageutmmedium == "referral") {
            referrerhost = pageutmsource
        }
    }

    private fun buildAppUrls(brandInfo: BrandInfo) {
        // Regex that matches the leading host label in front of the brand URL
        val hostnameRegex = "[^.]+.${brandInfo.brandUrl}".toRegex()

        pageurl = pageurl?.replaceFirst(hostnameRegex, brandInfo.appUrl)
        previousurl = previousurl?.replaceFirst(hostnameRegex, brandInfo.appUrl)
        referrer = referrer?.replaceFirst(hostnameRegex, brandInfo.appUrl)

        // eventlabel is rewritten only when ismediaevent is exactly true; null counts as false.
        if (ismediaevent == true) {
            eventlabel = eventlabel?.replaceFirst(hostnameRegex, brandInfo.appUrl)
        }
    }
}
