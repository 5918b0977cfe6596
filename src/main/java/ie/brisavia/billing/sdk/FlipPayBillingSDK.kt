/*
 * Combines Google Play subscription purchases with FlipPay server-side access checks. Each public
 * query takes the current Play purchase from getPurchaseTokenFromStore and passes it to
 * checkAccess. checkAccess acknowledges the purchase and validates it with FlipPay once per token
 * and user, then asks FlipPay for access; when access is denied, it publishes Play-verified price
 * plans to subscriptionPlans. Shared state is purchaseCache, mirrored as JSON in
 * SharedPreferences, plus currentAuthDetails and authJob for the user's token. setUserInfoCallback
 * must be called before any request can carry an auth token, and the first getInstance call must
 * supply a context and a config.
 */
package ie.brisavia.billing.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

import ie.brisavia.billing.flip_pay.implementation.FlipPayApi
import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.flip_pay.interface_.FlipPayUserInfoInterface
import ie.brisavia.billing.flip_pay.models.AccessRequest
import ie.brisavia.billing.flip_pay.models.AccessResponse
import ie.brisavia.billing.flip_pay.models.ClientNotificationRequest
import ie.brisavia.billing.flip_pay.models.DeviceType
import ie.brisavia.billing.flip_pay.models.ObjectType
import ie.brisavia.billing.flip_pay.models.OsType
import ie.brisavia.billing.flip_pay.models.Price
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.flip_pay.models.SubscriptionRequest
import ie.brisavia.billing.flip_pay.usecases.VerifyIAPPackagesUseCase
import ie.brisavia.billing.play.PlayBilling
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.billing.sdk.model.HomeDeliverySubscription
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.PurchaseCache
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.billing.sdk.model.toMeteredAccessResponse
import ie.brisavia.model.generalconfig.FlipPayConfig

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import org.jetbrains.annotations.TestOnly

/**
 * An SDK to handle the combining of Google Play Billing and Flip Pay subscriptions.
 */
@Suppress("TooManyFunctions")
class FlipPayBillingSDK(context: Context, private val config: FlipPayConfig) :
    FlipPayBillingSDKInterface {
    private val TAG = (FlipPayBillingSDK::class.java).simpleName
    /**
     * String returned as the error by checkAccess whenever FlipPay gives no usable access
     * response, whatever the underlying cause.
     */
    private val CHECK_ACCESS_NO_RESPONSE_ERROR = "error_checking_access"
    private val VALIDATE_PURCHASE_NO_RESPONSE_ERROR = "unable_to_validate_purchase_token"

    private val playBilling = PlayBilling.getInstance(context)
    internal val flipPayApi = FlipPayApi.getInstance(config.accountUrl, config.apiUrl)
    /**
     * Stays null until a checkAccess call with useBundles fills it. It is set when access is
     * denied, or after a failed request if no plans are held yet; it can also hold an error result
     * such as PLAY_STORE_ERROR.
     */
    val subscriptionPlans =
        MutableStateFlow<FlipPayResult<ArrayList<SubscriptionPlan>>?>(null)
    /**
     * Holds the JSON purchase cache under "subscriptionAccess" and the purchase landing URL under
     * "subPurchaseInitUrl".
     */
    private val mSharedPreferences: SharedPreferences =
        context.getSharedPreferences("FlipPayBillingSDK", Context.MODE_PRIVATE)

    /**
     * Ignoring unknown properties keeps stored cache JSON readable when it carries fields
     * PurchaseCache does not declare.
     */
    private val jsonMapper by lazy {
        ObjectMapper().configure(
            DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
            false
        )
    }

    /**
     * Loaded during construction, so it must stay below mSharedPreferences: property initializers
     * run in declaration order, and the prefs would not be set yet.
     */
    private var purchaseCache = getPurchaseCacheFromPrefs()

    /**
     * The running coroutine that fetches auth details. Concurrent getAuthDetails callers join this
     * same job instead of starting another.
     */
    internal var authJob: Job? = null

    /**
     * Holds the uid and token; the token is null until fetched. invalidateAuthDetails sets it to
     * null after a 401 for the matching token.
     */
    internal var currentAuthDetails: FlipPayAuthDetails? = null

    /**
     * While null, getAuthDetails yields null, so every FlipPay request is sent without a token.
     */
    private var userInfoInterface: FlipPayUserInfoInterface? = null

    /**
     * Takes the first SKU of each Play history record; records without SKUs are dropped, and a
     * failed history fetch gives an empty array. For example, records with skus ["a"] and [] give
     * ["a"].
     */
    private suspend fun getAccessRequest(purchaseToken: String?, autoPurchase: Boolean = false): AccessRequest {
        val purchases = playBilling.getPurchaseHistory().result?.mapNotNull { it.skus.getOrNull(0) }?.toTypedArray() ?: arrayOf()
        return AccessRequest("app", OsType.ANDROID.value, purchaseToken, auto_purchase = autoPurchase, purchase_history_sku_codes = purchases)
    }

    override suspend fun getSubscription(): FlipPayResult<SubscriptionResultWrapper> {
        return getSubscription(getPurchaseTokenFromStore())
    }

    /**
     * Access granted: derives a Subscription from the response and stores it in the cache. Access
     * denied: returns a wrapper with a null subscription but keeps the response. Failure: returns
     * only checkAccess's error string.
     */
    private suspend fun getSubscription(purchase: Purchase?, landingPageUrl: String = ""): FlipPayResult<SubscriptionResultWrapper> {
        val itemGroupCode = config.itemGroupCode
        val accessResult = checkAccess(purchase, itemGroupCode, landingPageUrl, useBundles = true)
        return if (accessResult.success && accessResult.result != null) {
            if (accessResult.result.access) {
                val subscriptionResult = Subscription.getSubscriptionForAccessResponse(accessResult.result)
                updateSubscriptionCache(subscriptionResult)
                FlipPayResult(SubscriptionResultWrapper(subscriptionResult, accessResult.result))
            } else {
                FlipPayResult(SubscriptionResultWrapper(null,accessResult.result))
            }
        } else {
            FlipPayResult(accessResult.error)
        }
    }

    /**
     * Returns a default EPaperSubscription when the check fails; its fields are overwritten only
     * on a successful response.
     */
    override suspend fun getEPaperSubscription(): EPaperSubscription {
        val epaperSubscription = EPaperSubscription()
        val purchaseToken = getPurchaseTokenFromStore()
        val itemGroupCode = config.ePaperItemCode

        val accessResult = checkAccess(purchaseToken, itemGroupCode)
        if (accessResult.success && accessResult.result != null) {
            epaperSubscription.access = accessResult.result.access
            epaperSubscription.alias = accessResult.result.alias
            epaperSubscription.pin = accessResult.result.pin
        }
        return epaperSubscription
    }

    /**
     * Uses the article id as the item code and requests auto-purchase. The possibly null result is
     * converted whether or not the call succeeded.
     */
    override suspend fun getMeteredAccessToArticle(articleId: String): MeteredAccessResponse? {
        val purchaseToken = getPurchaseTokenFromStore()
        val itemGroupCode = config.meteredItemCode

        val accessResult = checkAccess(purchaseToken, itemGroupCode, itemCode = articleId, autoPurchase = true)
        return accessResult.result.toMeteredAccessResponse()
    }

    /**
     * A blank item code returns before any Play or network call, and non-null comes back only when
     * FlipPay grants access.
     */
    override suspend fun getHomeDeliverySubscription(): HomeDeliverySubscription? {
        if (config.homeDeliveryItemCode.isBlank()){
            return null
        }
        val purchaseToken = getPurchaseTokenFromStore()
        val itemGroupCode = config.homeDeliveryItemCode

        val accessResult = checkAccess(purchaseToken, itemGroupCode)
        return if (accessResult.success && accessResult.result?.access == true) {
            HomeDeliverySubscription()
        } else {
            null
        }
    }

    /**
     * A blank group code fails before any network call. Auth details are fetched first so purchase
     * validation can link the token to the user. The access request carries the token even if
     * validation did not succeed.
     */
    private suspend fun checkAccess(purchase: Purchase?, itemGroupCode: String, landingPageUrl: String = "", referrerUrl: String = "", itemCode: String = "app", autoPurchase: Boolean = false, useBundles: Boolean = false): FlipPayResult<AccessResponse> {
        if (itemGroupCode.isBlank()) {
            return FlipPayResult("No item code provided")
        }
        val authDetails = getAuthDetails()
        if (purchase != null) {
            playBilling.acknowledgePurchase(purchase)
            validatePurchaseIfNeeded(purchase, landingPageUrl, referrerUrl, authDetails?.uid, authDetails?.authToken)
        }
        val accessRequest = getAccessRequest(purchase?.purchaseToken, autoPurchase)
        val accessResponse = flipPayApi.userAccess(itemGroupCode, itemCode, accessRequest, authDetails?.authToken)
        if (!accessResponse.success || accessResponse.result == null) {
            // Drops the cached token only if it is the one just rejected, so the next
            // getAuthDetails starts a new auth job.
            if (accessResponse.errorCode == 401) invalidateAuthDetails(authDetails?.authToken)
            // Fallback prices are used only when no plans are held, so a failed request never
            // replaces an earlier plan list.
            if (useBundles && subscriptionPlans.value?.result.isNullOrEmpty()) {
                val verifiedSubscriptions = getVerifiedSubscriptions(config.fallbackPrices)
                subscriptionPlans.value = verifiedSubscriptions
            }
            return FlipPayResult(CHECK_ACCESS_NO_RESPONSE_ERROR)
        }
        if (!accessResponse.result.access && useBundles) {
            // Keeps the first price per skuCode; for example, skuCodes A, A, B become A, B. Null
            // prices become an empty list, which ends in the default plans.
            val unverifiedSubscriptions = accessResponse.result.prices?.distinctBy { it.skuCode }
                ?.toMutableList() ?: mutableListOf()
            val verifiedSubscriptions = getVerifiedSubscriptions(ArrayList(unverifiedSubscriptions))
            subscriptionPlans.value = verifiedSubscriptions
        }
        return FlipPayResult(accessResponse.result)
    }

    /**
     * Launches the Play flow and picks the returned purchase whose skus contain the bought SKU. It
     * caches that token and stores href, then runs the full access check with href as the landing
     * URL.
     */
    override suspend fun purchaseSubscription(
        skuObject: SkuDetails,
        href: String,
        referrer: String,
        activity: Activity
    ): FlipPayResult<SubscriptionResultWrapper> {
        val purchaseResult = playBilling.initiatePurchaseFlow(skuObject, activity)
        if (!purchaseResult.success) {
            Log.d(TAG, "Error launching purchase flow ${purchaseResult.error}")
            return FlipPayResult(purchaseResult.error)
        }
        val purchasedSubs = purchaseResult.result
        val purchase = purchasedSubs?.firstOrNull { it.skus.contains(skuObject.sku) }
            ?: return FlipPayResult("purchase not found")
        // A blank associatedUid matches neither a non-empty uid nor "anon", so
        // validatePurchaseIfNeeded will not skip this new token.
        updatePurchaseCache(PurchaseCache(purchase.purchaseToken, "", null))
        mSharedPreferences.edit().putString("subPurchaseInitUrl", href).apply()
        val subscriptionResult = getSubscription(purchase, href)
        // Denied access also leaves subscription null, so that case returns here with the access
        // result's error.
        val subscriptionWrapper = subscriptionResult.result?.subscription
            ?: return FlipPayResult(subscriptionResult.error)
        return FlipPayResult(SubscriptionResultWrapper(subscriptionWrapper, subscriptionResult.result.accessResponse))
    }

    /**
     * Returns the first purchased subscription and syncs the cache with it. A different token
     * resets the cache, which forces revalidation; no purchases clears it. A failed Play query
     * leaves the cache unchanged and returns null.
     */
    private suspend fun getPurchaseTokenFromStore(): Purchase? {
        val subscriptionResult = playBilling.getPurchasedSubscriptions()
        if (subscriptionResult.success) {
            val purchase = subscriptionResult.result
            return if (!purchase.isNullOrEmpty()) {
                val subscription = purchase[0]
                if (purchaseCache.purchaseToken != subscription.purchaseToken) {
                    updatePurchaseCache(PurchaseCache(subscription.purchaseToken, "", null))
                }
                subscription
            } else {
                if (purchaseCache.purchaseToken.isNotEmpty()) {
                    updatePurchaseCache(PurchaseCache("", "", null))
                }
                null
            }
        }
        Log.d(TAG, "PlayBillingException: Error fetching subscriptions - ${subscriptionResult.error}")
        return null
    }

    private suspend fun validatePurchaseIfNeeded(
        purchase: Purchase,
        landingPageUrl: String,
        referrerUrl: String,
        userId: String?,
        authToken: String?
    ): ValidatePurchaseResult {
        // Skips the network only if this exact token was validated for the same user, or for
        // "anon" when signed out. For example, cached "anon" followed by sign-in as uid u1
        // revalidates, which links the purchase to u1.
        if (purchaseCache.purchaseToken.isNotEmpty() &&
            purchaseCache.purchaseToken == purchase.purchaseToken &&
            (userId != null && userId == purchaseCache.associatedUid
            || userId == null && purchaseCache.associatedUid == "anon")) {
            return ValidatePurchaseResult.VALIDATED
        }
        // Falls back to the href stored by purchaseSubscription; it is cleared after a successful
        // validation.
        val initUrl = if (landingPageUrl.isNotEmpty()) {
            landingPageUrl
        } else {
            mSharedPreferences.getString("subPurchaseInitUrl", "") ?: ""
        }
        // A purchase without any SKU is reported as an invalid token without contacting FlipPay.
        val productId = purchase.skus.getOrNull(0) ?: return ValidatePurchaseResult.INVALID_TOKEN
        val subscriptionReq = getSubscriptionRequest(purchase.purchaseToken, productId, initUrl, referrerUrl)
        val verificationResult = flipPayApi.appPurchase(subscriptionReq, authToken)
        if (verificationResult.success) {
            // Recording the uid, or "anon", lets the check above skip this token for the same user
            // next time.
            updatePurchaseCache(PurchaseCache(purchase.purchaseToken, userId ?: "anon", null))
            mSharedPreferences.edit().putString("subPurchaseInitUrl", "").apply()
            return ValidatePurchaseResult.VALIDATED
        }
        if (verificationResult.error == "invalid_token") {
            return ValidatePurchaseResult.INVALID_TOKEN
        } else if (verificationResult.errorCode == 401) {
            invalidateAuthDetails(authToken)
        }
        return ValidatePurchaseResult.NO_RESPONSE
    }

    // Fetch sorted prices and verify them against the prices from the Google Play Billing API.
    private suspend fun getVerifiedSubscriptions(flipPaySubscriptions: ArrayList<Price>): FlipPayResult<ArrayList<SubscriptionPlan>> {
        // Play SKU details are fetched in sorted order. VerifyIAPPackagesUseCase splits prices
        // into verified and unverified, and each unverified price id is reported to FlipPay. A
        // failed report is only logged. An empty verified list falls back to the config defaults.
        val sortedFlipPaySubscriptions = sortPrices(flipPaySubscriptions)
        val skuList = sortedFlipPaySubscriptions.map { it.skuCode }
        val skuDetailsResult = playBilling.getSkuList(skuList)

        if (!skuDetailsResult.success || skuDetailsResult.result == null) {
            return FlipPayResult(PLAY_STORE_ERROR)
        }

        val skuDetails = skuDetailsResult.result
        val filteredSubscriptions = VerifyIAPPackagesUseCase().execute(
            skuDetails,
            sortedFlipPaySubscriptions
        )

        filteredSubscriptions.unverifiedPackages.forEach { price ->
            val notificationRequest = getClientNotificationRequest(price.id)
            val notificationResult = flipPayApi.notifySkuMismatch(notificationRequest, null)
            if (!notificationResult.success) {
                Log.d(TAG, "Error sending mismatch to flip pay ${notificationResult.error}")
            }
        }
        return FlipPayResult(
            filteredSubscriptions.verifiedPackages.takeIf { !it.isNullOrEmpty() } ?: getVerifiedDefaultSubscriptions()
        )
    }

    /**
     * Same verification applied to config.fallbackPrices, with no further fallback. A Play failure
     * returns an empty list instead of an error.
     */
    private suspend fun getVerifiedDefaultSubscriptions(): ArrayList<SubscriptionPlan> {
        val sortedDefaultSubscriptions = sortPrices(config.fallbackPrices)
        val skuList = sortedDefaultSubscriptions.map { it.skuCode }
        val result = playBilling.getSkuList(skuList)
        if (!result.success || result.result == null) {
            return arrayListOf()
        }

        val skuDetails = result.result
        val filteredSubscriptions = VerifyIAPPackagesUseCase().execute(
            skuDetails,
            sortedDefaultSubscriptions
        )

        filteredSubscriptions.unverifiedPackages.forEach { price ->
            val notificationRequest = getClientNotificationRequest(price.id)
            val notificationResult = flipPayApi.notifySkuMismatch(notificationRequest, null)
            if (!notificationResult.success) {
                Log.d(TAG, "Error sending mismatch to flip pay ${notificationResult.error}")
            }
        }
        return filteredSubscriptions.verifiedPackages
    }

    // Prices with a position come first, ordered by position; the rest follow.
    private fun sortPrices(prices: MutableList<Price>): List<Price> {
        // For example, (pos 2, id b), (null, id z), (pos 1, id c), (null, id a) sort to c, b, a,
        // z.
        return prices.filter { it.position != null }
            .sortedBy { it.position }
            .plus(prices.filter { it.position == null }.sortedBy { it.id })
    }

    private fun getPurchaseCacheFromPrefs(): PurchaseCache {
        // Any exception from reading, such as absent or malformed JSON, wipes the stored value and
        // starts from an empty PurchaseCache.
        return try {
            val jsonString = mSharedPreferences.getString("subscriptionAccess", "") ?: ""
            jsonMapper.readValue(jsonString, PurchaseCache::class.java)
        } catch (ex: Exception) {
            Log.i(TAG, ex.toString())
            mSharedPreferences.edit().putString("subscriptionAccess", "").apply()
            PurchaseCache()
        }
    }

    private fun updateSubscriptionCache(subscription: Subscription?) {
        // Keeps the token and uid and replaces only the subscription.
        updatePurchaseCache(PurchaseCache(purchaseCache.purchaseToken, purchaseCache.associatedUid, subscription))
    }

    /**
     * Writes prefs first (apply saves asynchronously), then the in-memory copy, which every cache
     * check reads.
     */
    private fun updatePurchaseCache(purchaseCache: PurchaseCache) {
        val updatedSubscriptionAccess = jsonMapper.writeValueAsString(purchaseCache)
        mSharedPreferences.edit()
            .putString("subscriptionAccess", updatedSubscriptionAccess)
            .apply()
        this.purchaseCache = purchaseCache
    }

    /**
     * Fixed mismatch report tagged "inm", with the FlipPay price id as the object id.
     */
    private fun getClientNotificationRequest(productId: String) =
        ClientNotificationRequest(
            "inm",
            "error",
            "Unable to associate product",
            ObjectType.PRICE.value,
            productId,
            DeviceType.APP.value,
            OsType.ANDROID.value
        )

    private fun getSubscriptionRequest(
        token: String,
        productId: String,
        landingPageUrl: String,
        referrerUrl: String
    ) =
        SubscriptionRequest(
            client_id = "inm",
            device_type = DeviceType.APP.value,
            os = OsType.ANDROID.value,
            product_id = productId,
            receipt_token = token,
            href = landingPageUrl,
            referrer = referrerUrl
        )

    /**
     * May suspend until a running or newly started auth job finishes.
     */
    override suspend fun getAuthToken(): String? {
        return getAuthDetails()?.authToken
    }

    /**
     * Fast path when a token exists for the current uid. A uid change cancels any running job and
     * seeds details with the new uid and a null token. A job starts only when none exists and user
     * info is available. authJob is reset only on that uid-change path, so a finished job is
     * simply joined again.
     */
    private suspend fun getAuthDetails(): FlipPayAuthDetails? {
        val uid = this.userInfoInterface?.uid
        // Check if the auth details already exist and are not null
        if (currentAuthDetails?.authToken != null  && uid == currentAuthDetails?.uid) {
            return currentAuthDetails
        }

        // If there is no uid or it doesn't match the current uid, clean up
        if (uid == null || uid != currentAuthDetails?.uid) {
            authJob?.cancel()
            authJob = null
            currentAuthDetails = if (uid != null) {
                FlipPayAuthDetails(uid, null)
            } else {
                null
            }
        }

        // Fetch user info for authentication if necessary
        val userInfo = this.userInfoInterface?.getUserInfoForAuthenticate()

        // Start authentication job if it isn't already running and user info is available
        if (authJob == null && userInfo != null) {
            // Launched in MainScope, so cancelling the calling coroutine does not cancel the fetch
            // itself.
            authJob = MainScope().launch {
                fetchAuthDetails(userInfo)
            }
        }

        // Wait for the authentication job to complete
        authJob?.join()

        return currentAuthDetails
    }

    private fun invalidateAuthDetails(token: String?) {
        // The token comparison keeps a 401 for an older token from discarding a newer one fetched
        // since.
        if (token == currentAuthDetails?.authToken) {
            currentAuthDetails = null
        }
    }

    @TestOnly
    fun clear() {
        sdkInstance = null
    }

    fun setUserInfoCallback(flipPayUserInfoInterface: FlipPayUserInfoInterface) {
        this.userInfoInterface = flipPayUserInfoInterface
    }

    /**
     * checkAccess ignores the outcome; only VALIDATED updates the cache.
     */
    enum class ValidatePurchaseResult {
        VALIDATED,
        NO_RESPONSE,
        INVALID_TOKEN
    }

    /**
     * authToken is null while a fetch for this uid is pending or has not produced a token.
     */
    data class FlipPayAuthDetails(val uid: String, val authToken: String?)

    /**
     * accessResponse is always present, even when subscription is null because access was denied.
     */
    data class SubscriptionResultWrapper(val subscription: Subscription?,
        val accessResponse: AccessResponse
    )

    companion object {
        const val PLAY_STORE_ERROR = "play_store_error"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var sdkInstance: FlipPayBillingSDK? = null
        /**
         * The first call must pass a context and a config or it throws. Later calls ignore both
         * and return the existing instance, which keeps only the application context.
         */
        fun getInstance(context: Context? = null, flippayConfig: FlipPayConfig?): FlipPayBillingSDK {
            return sdkInstance ?: run {
                val instance = FlipPayBillingSDK(context?.applicationContext!!, flippayConfig!!)
                sdkInstance = instance
                instance
            }
        }
    }
}
