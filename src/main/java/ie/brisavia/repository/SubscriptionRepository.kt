/*
 * Keeps one process-wide view of the user's subscription state on top of the billing SDK and
 * exposes it as state flows. fullyInitialise waits for the app config, then initialise builds the
 * SDK, supplies user details, starts a status lookup, mirrors the plan flow into packages and
 * watches status changes. Each finished lookup schedules the next one on the main looper after
 * retryTime minutes, so status is polled repeatedly. Every status change except Pending is saved
 * to shared preferences and triggers a forced home delivery refresh; the saved subscription seeds
 * the status at construction. Coroutines are launched in MainScope.
 */
package ie.brisavia.repository

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.flip_pay.interface_.FlipPayUserInfoInterface
import ie.brisavia.billing.flip_pay.models.AccessResponse
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.flip_pay.models.SuspendedPurchase
import ie.brisavia.billing.flip_pay.models.UserInfo
import ie.brisavia.billing.sdk.FlipPayBillingSDK
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.billing.sdk.model.HomeDeliverySubscription
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.FlipPayConfig
import ie.brisavia.registration.GigyaManager
import ie.brisavia.util.JSONUtils
import ie.brisavia.util.Prefs

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * The constructor is private, so instances come only from getInstance, which keeps one per
 * process.
 */
class SubscriptionRepository private constructor(context: Context) : CoroutineScope by MainScope() {
    /**
     * Set on the first fullyInitialise call, so later calls return at once even if no SDK could be
     * built.
     */
    private var configured = false
    /**
     * Blocks a second initiatePurchase while one runs; the purchase coroutine clears it when it
     * ends.
     */
    private var currentlyPurchasing = false
    /**
     * Stays null until initialise gets a config; until then most public calls do nothing or return
     * null.
     */
    private var flipPayBillingSDK: FlipPayBillingSDK? = null
    private var homeDeliverySubscriptionJob: Job? = null
    /**
     * Minutes between status polls, read at the end of each lookup; while null, no further lookup
     * is scheduled.
     */
    var retryTime: Long? = null
    /**
     * Non-null while a status lookup runs; doSubStatusUpdate starts a new lookup only when this is
     * null, so overlapping requests share one lookup.
     */
    private var subscriptionStatusJob: Job? = null

    private val appContext: Context = context.applicationContext
    private val sharedPreferences: SharedPreferences = appContext.getSharedPreferences(PREFS, 0)
    /**
     * Properties initialise in declaration order, so sharedPreferences must be declared above this
     * line because getSubscriptionStatusFromDisk reads it.
     */
    private val subscriptionStatus: MutableStateFlow<SubscriptionStatus> = MutableStateFlow(getSubscriptionStatusFromDisk())
    /**
     * Null until the SDK's plan flow first emits.
     */
    private val packages: MutableStateFlow<FlipPayResult<ArrayList<SubscriptionPlan>>?> = MutableStateFlow(null)
    /**
     * Timer for the status poll; doSubStatusUpdate clears any pending post before starting a
     * lookup, so only one retry is queued.
     */
    private val retryHandler = Handler(Looper.getMainLooper())
    private val homeDeliverySubscription: MutableStateFlow<HomeDeliverySubscription?> = MutableStateFlow(null)

    fun isSubscribed(): Boolean {
        return subscriptionStatus.value.isSubscribed()
    }

    fun getSubscription(): Subscription? {
        val status = subscriptionStatus.value
        return if (status is SubscriptionStatus.Subscribed) status.subscription else null
    }

    fun fullyInitialise(context: Context) {
        if (configured) {
            return
        }
        configured = true
        launch {
            // Suspends until the config flow holds a non-null value; if that config has no
            // flipPayConfig, initialise returns early and no SDK is built.
            val appConfig = AppStateManager.getInstance(context.applicationContext as Application).appConfig.first { it != null }
            initialise(appConfig?.flipPayConfig, appContext)
        }
    }

    private fun initialise(flipPayConfig: FlipPayConfig?, context: Context) {
        // Returns if the SDK is already built or there is no config to build it from.
        if (flipPayBillingSDK != null || flipPayConfig == null) {
            return
        }

        flipPayBillingSDK = FlipPayBillingSDK.getInstance(context.applicationContext, flipPayConfig)

        // Supplies the logged-in user's details to the billing SDK
        flipPayBillingSDK?.setUserInfoCallback(object : FlipPayUserInfoInterface {
            val gigyaManager = GigyaManager.getInstance()

            override suspend fun getUserInfoForAuthenticate(): UserInfo? {
                return gigyaManager.getUserInfo()
            }

            override val uid: String?
                get() = gigyaManager.getUserId()
        })

        // For example, a value of 15 later posts the retry with a delay of 900000 ms.
        retryTime = flipPayConfig.retryTimeMins.toLong()

        doSubStatusUpdate()
        launch {
            // If the SDK offers no plan flow, this coroutine ends and packages stays null.
            val flow = flipPayBillingSDK?.subscriptionPlans ?: return@launch

            flow.collect { value -> packages.value = value }
        }

        // A StateFlow replays its current value to a new collector, so the disk-seeded status is
        // rewritten and home delivery fetched right away.
        launch {
            subscriptionStatus.collect { status ->
                writeSubscriptionStatusToDisk(status) // cache status for future launches

                // refresh home delivery once we need to when we get
                // a subscription update
                if (status == SubscriptionStatus.Pending) {
                    return@collect
                }

                getHomeDeliverySubscription(true)
            }
        }
    }

    /**
     * Get the subscription status of the user.
     * Optionally force a refresh of the data from the billing backend
     *
     * @param force If true, will start a fresh update lookup from upstream system
     * @param check If true, starts a lookup unless one is already running
     * @return A StateFlow object for the ongoing status
     */
    @JvmOverloads
    fun getSubscribedStatus(force: Boolean = false, check: Boolean = false): StateFlow<SubscriptionStatus> {
        // force cancels the running lookup and clears its handle so doSubStatusUpdate is not
        // blocked by it; check starts a lookup only if none is running.
        if (force) {
            subscriptionStatusJob?.cancel()
            subscriptionStatusJob = null
            doSubStatusUpdate()
        } else if (check) {
            doSubStatusUpdate()
        }
        return subscriptionStatus
    }

    private fun doSubStatusUpdate() {
        if (flipPayBillingSDK != null && subscriptionStatusJob == null) {
            // Clears a queued retry, so a forced or checked lookup resets the poll timer.
            retryHandler.removeCallbacksAndMessages(null)
            subscriptionStatusJob = launch {
                val result = flipPayBillingSDK!!.getSubscription()
                // On failure the status stays as it was, but the retry below is still scheduled.
                if (result.success) {
                    val suspendedPurchase = result.result?.accessResponse?.suspended_purchase

                    if (result.result?.subscription != null) {
                        subscriptionStatus.value = SubscriptionStatus.Subscribed(result.result.subscription, result.result.accessResponse, suspendedPurchase)
                    } else {
                        // check article header and footer
                        val customTextFields = result.result?.accessResponse?.customTextFields
                        // Takes the first field with a matching name; if none matches, the header
                        // is null.
                        val paywallHeader = customTextFields?.firstOrNull { it?.name == "article_header" }?.value
                        val paywallFooter = customTextFields?.firstOrNull { it?.name == "article_footer" }?.value

                        subscriptionStatus.value = SubscriptionStatus.NotSubscribed(paywallHeader, paywallFooter, suspendedPurchase)
                    }
                }
                // A cancelled lookup stops at its suspending SDK call and skips these steps; the
                // forcing caller clears the handle itself.
                subscriptionStatusJob = null
                val time = retryTime
                if (time != null) {
                    retryHandler.postDelayed(retryRunnable, TimeUnit.MINUTES.toMillis(time))
                }
            }
        }
    }

    /**
     * Re-enters doSubStatusUpdate, which starts a lookup only if none is running.
     */
    private val retryRunnable = Runnable {
        doSubStatusUpdate()
    }

    @JvmOverloads
    fun getHomeDeliverySubscription(force: Boolean = false, check: Boolean = false): StateFlow<HomeDeliverySubscription?> {
        // Without the SDK, no fetch starts and the current flow is returned.
        if (flipPayBillingSDK != null)
        {
            if (force) {
                homeDeliverySubscriptionJob?.cancel()
                homeDeliverySubscriptionJob = null
            }
            // check alone reuses a running fetch; force has already cleared it, so a new fetch
            // always starts.
            if (check || force) {
                if (homeDeliverySubscriptionJob == null) {
                    homeDeliverySubscriptionJob = launch {
                        // The value is replaced even when the SDK returns null.
                        homeDeliverySubscription.value = flipPayBillingSDK!!.getHomeDeliverySubscription()
                        homeDeliverySubscriptionJob = null
                    }
                }
            }
        }
        return homeDeliverySubscription
    }

    /**
     * Returns null when the SDK has not been built.
     */
    suspend fun getEpaperSubscription(): EPaperSubscription? {
        return flipPayBillingSDK?.getEPaperSubscription()
    }

    /**
     * Each call gets its own flow, starting at null and set once when the SDK call returns;
     * without the SDK it stays null.
     */
    fun getEPaperSubscription(): StateFlow<EPaperSubscription?> {
        val ePaperSubscription = MutableStateFlow<EPaperSubscription?>(null)
        flipPayBillingSDK?.let { flipPayBillingSDK ->
            launch { ePaperSubscription.value = flipPayBillingSDK.getEPaperSubscription() }
        }
        return ePaperSubscription
    }

    fun initiatePurchase(plan: SubscriptionPlan, href: String, referrer: String, activity: Activity): StateFlow<FlipPayResult<Subscription>?>
    {
        val sku = plan.iapProduct
        val output = MutableStateFlow<FlipPayResult<Subscription>?>(null)
        // A local copy lets the null check smart-cast and keeps the launched coroutine on the same
        // instance.
        val flipPayBillingSDK = flipPayBillingSDK

        if (flipPayBillingSDK == null) {
            output.value = FlipPayResult("In app purchases disabled")
        } else if (currentlyPurchasing) {
            output.value = FlipPayResult("Already making a purchase")
        } else {
            currentlyPurchasing = true
            launch {
                val flipPayResult = flipPayBillingSDK.purchaseSubscription(sku, href, referrer, activity)
                val result = flipPayResult.result

                // output gets the subscription when one is returned, otherwise an empty
                // FlipPayResult, whatever the success flag says.
                output.value = result?.subscription?.let { FlipPayResult(it) } ?: FlipPayResult()

                // Status and preferences change only on success with a subscription; the new
                // Subscribed status carries no suspended purchase.
                if (flipPayResult.success) {
                    if (result?.subscription != null) {
                        subscriptionStatus.value = SubscriptionStatus.Subscribed(result.subscription, result.accessResponse)
                        Prefs.setShouldShowSubscriberOnBoarding(appContext, true)

                        val badge = plan.flipPayProduct.badge
                        // Written in both branches so a flag left from an earlier premium plus
                        // purchase is overwritten.
                        if (badge != null && badge.premiumPlus) {
                            Prefs.setWasPurchasedSubscriptionPremiumPlus(appContext, true)
                        } else {
                            Prefs.setWasPurchasedSubscriptionPremiumPlus(appContext, false)
                        }
                    }
                }
                // Cleared for both outcomes, allowing the next purchase.
                currentlyPurchasing = false
            }
        }

        return output
    }

    suspend fun getMeteredAccessToArticle(articleId: String): MeteredAccessResponse?
    {
        // Waits for any running lookup so the decision uses fresh status; subscribers get null
        // without asking the SDK.
        subscriptionStatusJob?.join()

        return if (subscriptionStatus.value.isSubscribed())
            null
        else
            flipPayBillingSDK?.getMeteredAccessToArticle(articleId)
    }

    suspend fun getFlipPayAuthToken(): String?
    {
        return flipPayBillingSDK?.getAuthToken()
    }

    private fun getSubscriptionStatusFromDisk(): SubscriptionStatus
    {
        var s: Subscription? = null

        try {
            // Any exception while reading or parsing leaves s null, giving NotSubscribed.
            s = JSONUtils.convertToObject(sharedPreferences.getString(PREFS_KEY_SUBSCRIBER, "") ?: "", Subscription::class.java)
        } catch (e: Exception) {
            // nothing stored or unreadable; treated as not subscribed
        }

        return if (s != null) SubscriptionStatus.Subscribed(s) else SubscriptionStatus.NotSubscribed()
    }

    private fun writeSubscriptionStatusToDisk(status: SubscriptionStatus)
    {
        // Only a Subscribed status is serialised; any other status, or a failed serialisation,
        // stores an empty string, replacing an earlier subscription.
        val s = if (status is SubscriptionStatus.Subscribed) {
            try {
                JSONUtils.convertToJsonString(status.subscription)
            } catch (e: Exception) {
                ""
            }
        } else {
            ""
        }

        sharedPreferences.edit().putString(PREFS_KEY_SUBSCRIBER, s).apply()
    }

    /**
     * Shared flow of the SDK's plans, null until the first emission.
     */
    fun getPackages(): StateFlow<FlipPayResult<ArrayList<SubscriptionPlan>>?> {
        return packages
    }

    /**
     * suspendedPurchase is held by the base class so both Subscribed and NotSubscribed can carry
     * it; Pending has none.
     */
    sealed class SubscriptionStatus(val suspendedPurchase: SuspendedPurchase? = null) {

        fun isSubscribed(): Boolean {
            return this is Subscribed
        }

        class Subscribed(
            val subscription: Subscription,
            val flipPayResponse: AccessResponse? = null,
            suspendedPurchase: SuspendedPurchase? = null
        ) : SubscriptionStatus(suspendedPurchase)

        class NotSubscribed(
            val paywallHeader: String? = null,
            val paywallFooter: String? = null,
            suspendedPurchase: SuspendedPurchase? = null
        ) : SubscriptionStatus(suspendedPurchase)

        /**
         * The collector in initialise skips Pending, so it is not saved and does not trigger a
         * home delivery refresh.
         */
        object Pending : SubscriptionStatus()
    }

    companion object {
        private const val TAG = "SubscriptionRepository"
        private const val PREFS = "subscription_repo_prefs"
        private const val PREFS_KEY_SUBSCRIBER = "subcriber"

        @Volatile
        private lateinit var INSTANCE: SubscriptionRepository

        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun getInstance(application: Application? = null): SubscriptionRepository {
            // The first call must pass an Application or it throws; later calls may omit it, and
            // any Application passed then is ignored.
            if (!::INSTANCE.isInitialized) {
                if (application != null) {
                    INSTANCE = SubscriptionRepository(application.applicationContext)
                }
                else {
                    throw RuntimeException("SubscriptionRepository must be initialised with an Application instance.")
                }
            }

            return INSTANCE
        }
    }
}
