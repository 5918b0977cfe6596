/*
 * Collects the app's analytics events, turns each into a Firebase parameter bundle with
 * FirebaseEventParamBuilder, and forwards it to Firebase Analytics only while the local consent
 * flag is on. Every public track method builds a bundle and passes it to logEvent. Screen views go
 * through logScreenView or logVirtualScreenView first, which add the previous screen name, the
 * pending UI action and the selected county. logEvent then stamps the advertising id, which is
 * fetched once in the background. Firebase user properties are kept in step by login,
 * subscription, config and preference listeners that are registered during construction. One
 * shared instance is reached through getInstance, and the first call must supply a Context.
 */
package ie.brisavia.tracking.firebase

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.setConsent

import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.consent.ConsentManager
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.sdkmanager.SdkPrivacyManager
import ie.brisavia.tracking.TrackingClient
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.Prefs
import ie.brisavia.util.PushAndDeepLinkUtils
import ie.brisavia.util.SectionUtils
import ie.brisavia.util.SectionUtilsKt
import ie.brisavia.util.UrlUtils
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel

import java.io.BufferedWriter
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Process-wide analytics sink. Only the application context is held, so the instance can outlive
 * any Activity that first created it.
 */
class FirebaseAnalyticsManager(val applicationContext: Context):TrackingClient() {

    companion object {
        /**
         * Simple class name, used as a log tag.
         */
        val TAG: String = FirebaseAnalyticsManager::class.java.simpleName

        /**
         * Holds the single shared manager; it is created lazily by getInstance and never cleared.
         */
        private var instance: FirebaseAnalyticsManager? = null

        @JvmOverloads
        @JvmStatic
        fun getInstance(context: Context? = null): FirebaseAnalyticsManager {
            // On the first call a non-null context is required, otherwise a RuntimeException is
            // thrown. On later calls the argument is ignored, even when it is a different context.
            if (instance == null) {
                instance = FirebaseAnalyticsManager((context
                    ?: throw RuntimeException("FirebaseAnalyticsManager must be initialised with an Application instance.")).applicationContext)
            }

            return instance!!
        }

    }

    /**
     * Firebase client that events and user properties are written to; logEvent calls it only when
     * consent is true.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
    /**
     * Local gate for sending events to Firebase. It starts false and changes only through
     * setConsent. It is separate from the Firebase consent modes that updateConsent sets.
     */
    private var consent = false
    @Volatile
    internal var advertisingId: String = ""

    /**
     * The current registration-date fetch. It is kept so that a new login or a logout can cancel a
     * fetch that is still running.
     */
    private var verificationDateJob: Job? = null
    /**
     * Background scope for blocking work such as the advertising id lookup. It is never cancelled,
     * so its jobs run for the life of the process.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }
    // queued jobs are joined one after another so they complete in order
    private val proxyJobQueue by lazy {
        // An unlimited channel means trySend never fails for lack of capacity. The single consumer
        // coroutine started here is what makes queued jobs finish one at a time.
        Channel<Job>(Channel.UNLIMITED).also { channel ->
            scope.launch {
                channel.consumeEach { job -> job.join() }
            }
        }
    }
    /**
     * Local mirror of every user property passed through setUserProperty, including nulls. It lets
     * the current values be read back, which the Firebase client does not offer.
     */
    private val userProps = mutableMapOf<String, String?>()
    /**
     * Kept in a field so the listener object stays strongly referenced for as long as this manager
     * lives.
     */
    private var sharedPrefsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    /**
     * Order matters here: the consent flag is forced off first, so nothing reaches Firebase until
     * setConsent(true) is called. The advertising id fetch only starts here, so the first events
     * may still carry an empty id.
     */
    init {
        setConsent(consent)
        getAdvertisingId(applicationContext)
        configureUserPropertyListeners()

        // Firebase consent modes change only when the consent manager reports a change. Until the
        // first change, updateConsent has not run and the Firebase defaults stay in effect.
        SdkPrivacyManager.getConsentManager().addGlobalListener(object : ConsentManager.GlobalConsentListener {
            override fun onConsentChanged() {
                updateConsent()
            }
        })
    }

    /**
     * Maps vendor consents onto Firebase consent modes. Both statuses start as DENIED, and each is
     * promoted only when the matching vendor check passes.
     */
    private fun updateConsent() {
        val consentManager = SdkPrivacyManager.getConsentManager()

        var analyticsStatus = FirebaseAnalytics.ConsentStatus.DENIED
        var adStatus = FirebaseAnalytics.ConsentStatus.DENIED

        // Analytics storage is granted if any one of the three listed vendor ids has consent.
        if (consentManager.isConsentGivenForVendor("c:googleana-4TXnJigR") ||
            consentManager.isConsentGivenForVendor("c:googleana-n6UMhJ7e") ||
            consentManager.isConsentGivenForVendor("c:googleana-AePfAKhJ")
        ) {
            analyticsStatus = FirebaseAnalytics.ConsentStatus.GRANTED
        }

        // A single vendor decides all three ad-related modes, so they are always granted or denied
        // together.
        if (consentManager.isConsentGivenForVendor("google")) {
            adStatus = FirebaseAnalytics.ConsentStatus.GRANTED
        }

        Firebase.analytics.setConsent {
            analyticsStorage = analyticsStatus
            adStorage = adStatus
            adUserData = adStatus
            adPersonalization = adStatus
        }
    }

    /**
     * The lookup runs on the IO scope because AdvertisingIdClient blocks and is not allowed on the
     * main thread. Any failure is swallowed, which leaves advertisingId empty. A null id is also
     * stored as an empty string.
     */
    private fun getAdvertisingId(context: Context) {
        scope.launch {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                advertisingId = adInfo.id ?: ""
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Logs a section screen view. The screen name is the section's analytics category, or an empty
     * string when that is null, and the page type comes from getPageTypeBasedOnCurrentSection.
     */
    fun trackSectionView(section: Section, searchTerm: String? = null, searchResults: String? = null) {
        val eventParamBuilder = FirebaseEventParamBuilder()
            .addScreenParamSet(section.adobeAnalyticsCategory ?: "", getPageTypeBasedOnCurrentSection(section))
            .addArticleParams(null, null, null)
            .addSectionParams(section)
            .addContentParamSet(null, section)
            .addWallParamSet(null)
            .addArticleDNAParamSet(null)

        // The search keys are written only when values are given. logScreenView later fills any
        // missing search key with null, so every screen view carries both keys.
        if (searchTerm != null) eventParamBuilder.bundle.putString("search_term", searchTerm)
        if (searchResults != null) eventParamBuilder.bundle.putString("search_results", searchResults)

        logScreenView(eventParamBuilder)
    }

    /**
     * Logs an article screen view. The screen name is the parent section category and the headline
     * joined by a colon. For example, category "News" and headline "Budget" give "News:Budget".
     * With no category the headline is used alone, and with a null article the name is empty.
     */
    fun trackArticleView(
        article: Article?,
        articleState: SingleArticleFragmentViewModel.ArticleState,
        openType: PushAndDeepLinkUtils.OpenType?,
        config: AppConfig
    ) {
        val index = article?.headline ?: ""
        // The category lookup runs only for a real article; a null article skips it and gets no
        // prefix.
        val sectionCategory = if (article != null) {
            SectionUtils.findSectionParentAdobeAnalyticsCategory(
                ArticleUtils.extractSectionId(article),
                config.sections
            )
        } else null
        val prefix = if (sectionCategory != null) "$sectionCategory:" else ""
        // The open type, such as push or deep link, is passed as the page-type argument, and it is
        // null when the article was opened normally.
        logScreenView(
            FirebaseEventParamBuilder()
                .addScreenParamSet(prefix + index, openType?.toString())
                .addSectionParams(null)
                .addArticleParams(article, articleState, sectionCategory)
                .addContentParamSet(article)
                .addWallParamSet(article)
                .addArticleDNAParamSet(article)
        )
    }

    /**
     * Logs a puzzles screen view with every content-related parameter set empty and only the wall
     * state filled in.
     */
    fun trackPuzzlesView(screenName: String, wallVisible: Boolean) {
        val eventParamBuilder = FirebaseEventParamBuilder()
            .addScreenParamSet(screenName, null)
            .addArticleParams(null, null, null)
            .addSectionParams(null)
            .addContentParamSet(null)
            .addWallParamSet(null)
            .addArticleDNAParamSet(null)

        // These keys are written after addWallParamSet, so they replace any values the builder set
        // under the same names. For example, wallVisible true gives "true" and "paywall", and
        // false gives "false" and "none".
        eventParamBuilder.bundle.putString("content_wall_visible", wallVisible.toString())
        eventParamBuilder.bundle.putString("article_user_wall", if (wallVisible) "paywall" else "none")

        logScreenView(eventParamBuilder)
    }

    /**
     * Logs a purchase started from the subscribe flow. The transaction id and metered-paywall flag
     * go into the builder first, and then the shared ecommerce path adds the rest. The event value
     * is the plan price and the item list holds only this one plan.
     */
    fun trackEcommercePurchaseEventFromSubscribe(
        plan: SubscriptionPlan,
        subscription: Subscription,
        section: Section,
        meteredPaywall: String?,
        itemsListPrefix: String,
        itemListSectionPath: String
    ) {
        val eventParamBuilder = FirebaseEventParamBuilder()
        eventParamBuilder.bundle.putString("transaction_id", subscription.id)
        eventParamBuilder.bundle.putString("meteredPaywall", meteredPaywall)
        trackEcommerceEventFromSubscribe(
            "purchase",
            section,
            listOf(plan),
            itemsListPrefix,
            itemListSectionPath,
            plan.price,
            eventParamBuilder
        )
    }

    /**
     * Article-flow counterpart of the subscribe purchase: the same transaction keys are set first,
     * and the event is attributed to the article's section and metadata instead.
     */
    fun trackEcommercePurchaseEventFromArticle(
        article: Article,
        sections: List<Section>,
        plan: SubscriptionPlan,
        subscription: Subscription,
        meteredPaywall: String?,
        itemsListPrefix: String,
        itemListSectionPath: String
    ) {
        val eventParamBuilder = FirebaseEventParamBuilder()
        eventParamBuilder.bundle.putString("transaction_id", subscription.id)
        eventParamBuilder.bundle.putString("meteredPaywall", meteredPaywall)
        trackEcommerceEventFromArticle(
            "purchase",
            article,
            sections,
            listOf(plan),
            itemsListPrefix,
            itemListSectionPath,
            plan.price,
            eventParamBuilder
        )
    }

    /**
     * The literal "Subscribe" fills the four slots that the article variant fills with the article
     * id, type, byline and source. The currency comes from the first plan that has a non-blank
     * currency code.
     */
    fun trackEcommerceEventFromSubscribe(
        eventName: String,
        section: Section,
        plans: List<SubscriptionPlan>,
        itemsListPrefix: String,
        itemListSectionPath: String,
        value: Double,
        builder: FirebaseEventParamBuilder = FirebaseEventParamBuilder()
    ) {
        builder
            .addEcommerceParams(
                section.adobeAnalyticsCategory,
                "Subscribe",
                "Subscribe",
                "Subscribe",
                "Subscribe",
                getCurrencyCode(plans),
                value
            )
            .addEcommerceItems(plans, itemsListPrefix, itemListSectionPath)

        logEvent(eventName, builder.bundle)
    }

    fun trackEcommerceEventFromArticle(
        eventName: String,
        article: Article,
        sections: List<Section>,
        plans: List<SubscriptionPlan>,
        itemsListPrefix: String,
        itemListSectionPath: String,
        value: Double,
        builder: FirebaseEventParamBuilder = FirebaseEventParamBuilder()
    ) {
        // The article's section is resolved to a parent category within sections. When none is
        // found the builder sends "n/a" in every slot of the site section.
        val sectionCategory = SectionUtils.findSectionParentAdobeAnalyticsCategory(
            ArticleUtils.extractSectionId(article),
            sections
        )

        // The resolved category may be null here; a null value is handed to the builder unchanged.
        builder.addEcommerceParams(
            sectionCategory,
            article.id,
            article.articleType,
            article.byline,
            article.originalSource,
            getCurrencyCode(plans),
            value
        ).addEcommerceItems(plans, itemsListPrefix, itemListSectionPath)

        logEvent(eventName, builder.bundle)
    }

    /**
     * The event carries only the article's content parameters, with no screen, wall or click data.
     */
    fun trackArticleComplete(article: Article) {
        logEvent("article_complete", FirebaseEventParamBuilder()
            .addContentParamSet(article)
            .bundle)
    }

    /**
     * The share method, for example a target app name, is added on top of the article's content
     * parameters.
     */
    fun trackShareArticle(article: Article, method: String) {
        val eventParamBuilder = FirebaseEventParamBuilder()
            .addContentParamSet(article)
        eventParamBuilder.bundle.putString("method", method)

        logEvent("share", eventParamBuilder.bundle)
    }

    /**
     * Click events in this class share one shape: item name, URL and block from addClickParamSet,
     * and a distinct event name.
     */
    fun trackNavigationClick(itemName: String?, itemUrl: String?, itemBlock: String) {
        logEvent(
            "click_navigation", FirebaseEventParamBuilder()
                .addClickParamSet(itemName, itemUrl, itemBlock)
                .bundle
        )
    }

    /**
     * The method key is set to null on purpose, so the parameter is present but empty on every
     * select_content event.
     */
    fun trackSelectContent(
        itemPosition: Long,
        article: Article,
        itemName: String?,
        itemUrl: String?,
        itemBlock: String
    ) {
        val eventParamBuilder = FirebaseEventParamBuilder()
            .addContentParamSet(article)
            .addClickParamSet(itemName, itemUrl, itemBlock)
            .bundle

        eventParamBuilder.putLong("item_position", itemPosition)
        eventParamBuilder.putString("method", null)

        logEvent("select_content", eventParamBuilder)
    }

    /**
     * Same as the Article overload, except the content parameters are built from the id alone, for
     * callers that have no loaded article.
     */
    fun trackSelectContent(
        itemPosition: Long,
        articleId: String,
        itemName: String?,
        itemUrl: String?,
        itemBlock: String
    ) {
        val eventParamBuilder = FirebaseEventParamBuilder()
            .addContentParamSet(articleId)
            .addClickParamSet(itemName, itemUrl, itemBlock)
            .bundle

        eventParamBuilder.putLong("item_position", itemPosition)
        eventParamBuilder.putString("method", null)

        logEvent("select_content", eventParamBuilder)
    }

    fun trackClickService(itemName: String, itemUrl: String?, itemBlock: String) {
        logEvent(
            "click_service", FirebaseEventParamBuilder()
                .addClickParamSet(itemName, itemUrl, itemBlock)
                .bundle
        )
    }

    fun trackClickAppStore(itemName: String, itemUrl: String?, itemBlock: String) {
        logEvent(
            "click_app_store", FirebaseEventParamBuilder()
                .addClickParamSet(itemName, itemUrl, itemBlock)
                .bundle
        )
    }

    /**
     * Clicks on URLs from the brand's own domain are dropped, so only links leaving the brand's
     * sites are counted as outbound.
     */
    fun trackClickOutbound(itemName: String?, itemUrl: String?, itemBlock: String) {
        if (!UrlUtils.isUrlFromBrandDomain(itemUrl)) {
            logEvent(
                "click_outbound", FirebaseEventParamBuilder()
                    .addClickParamSet(itemName, itemUrl, itemBlock)
                    .bundle
            )
        }
    }

    /**
     * The item name, URL and method are written after the content parameters, so they win over any
     * builder value with the same key.
     */
    fun trackLoginClick(article: Article?, itemName: String, itemUrl: String?, method: String) {
        val eventParamBuilder = FirebaseEventParamBuilder()
            .addContentParamSet(article)
            .bundle
        eventParamBuilder.putString("item_name", itemName)
        eventParamBuilder.putString("item_url", itemUrl)
        eventParamBuilder.putString("method", method)

        logEvent("login_click", eventParamBuilder)
    }

    /**
     * The login and sign-up funnel events below carry only method and internal_referrer; either
     * may be null and is then sent as an empty parameter.
     */
    fun trackLoginStart(method: String?, internalReferrer: String?) {
        val eventParamBuilder = FirebaseEventParamBuilder()
        eventParamBuilder.bundle.putString("method", method)
        eventParamBuilder.bundle.putString("internal_referrer", internalReferrer)

        logEvent("login_start", eventParamBuilder.bundle)
    }

    fun trackLogin(method: String?, internalReferrer: String?) {
        val eventParamBuilder = FirebaseEventParamBuilder()
        eventParamBuilder.bundle.putString("method", method)
        eventParamBuilder.bundle.putString("internal_referrer", internalReferrer)

        logEvent("login", eventParamBuilder.bundle)
    }

    fun trackLogout(method: String?, internalReferrer: String?) {
        val eventParamBuilder = FirebaseEventParamBuilder()
        eventParamBuilder.bundle.putString("method", method)
        eventParamBuilder.bundle.putString("internal_referrer", internalReferrer)

        logEvent("logout", eventParamBuilder.bundle)
    }

    fun trackSignUpClick(article: Article?, itemName: String, itemUrl: String?, method: String) {
        val eventParamBuilder = FirebaseEventParamBuilder()
            .addContentParamSet(article)
            .bundle
        eventParamBuilder.putString("item_name", itemName)
        eventParamBuilder.putString("item_url", itemUrl)
        eventParamBuilder.putString("method", method)

        logEvent("sign_up_click", eventParamBuilder)
    }

    fun trackSignUpStart(method: String?, internalReferrer: String?) {
        val eventParamBuilder = FirebaseEventParamBuilder()
        eventParamBuilder.bundle.putString("method", method)
        eventParamBuilder.bundle.putString("internal_referrer", internalReferrer)

        logEvent("sign_up_start", eventParamBuilder.bundle)
    }

    fun trackSignUp(method: String?, internalReferrer: String?) {
        val eventParamBuilder = FirebaseEventParamBuilder()
        eventParamBuilder.bundle.putString("method", method)
        eventParamBuilder.bundle.putString("internal_referrer", internalReferrer)

        logEvent("sign_up", eventParamBuilder.bundle)
    }

    /**
     * Both arguments default to null, so the event can be sent with empty item parameters.
     */
    @JvmOverloads
    fun trackOptInPush(itemName: String? = null, itemUrl: String? = null) {
        val eventParamBuilder = FirebaseEventParamBuilder()
        eventParamBuilder.bundle.putString("item_name", itemName)
        eventParamBuilder.bundle.putString("item_url", itemUrl)

        logEvent("optin_push", eventParamBuilder.bundle)
    }

    /**
     * Works like trackArticleView but logs a virtual screen view with page type "article".
     * virtualSource names the gallery source, and the article must not be null.
     */
    fun trackGalleryEvent(
        article: Article,
        articleState: SingleArticleFragmentViewModel.ArticleState,
        config: AppConfig,
        virtualSource: String
    ) {
        val index = article.headline
        val sectionCategory = SectionUtils.findSectionParentAdobeAnalyticsCategory(
            ArticleUtils.extractSectionId(article), config.sections
        )

        val prefix = if(sectionCategory == null) "" else "$sectionCategory:"
        logVirtualScreenView(
            FirebaseEventParamBuilder()
                .addScreenParamSet(prefix + index, "article")
                .addArticleParams(article, articleState, sectionCategory)
                .addContentParamSet(article)
                .addWallParamSet(article)
                .addArticleDNAParamSet(article),
            virtualSource
        )
    }

    /**
     * Passes a caller-built bundle straight to logEvent. That bundle is changed in place, because
     * the advertising id is added to it.
     */
    fun trackVideoEvent(eventName: String, params: Bundle) {
        logEvent(eventName, params)
    }

    /**
     * The page number is sent as a string, so page 3 becomes "3". content_visible is always
     * "section" for this event.
     */
    fun trackSectionPaginationEventEvent(section: Section, page: Int) {
        val eventParamBuilder = FirebaseEventParamBuilder()
        eventParamBuilder.addSectionParams(section)
            .bundle.putString("content_visible", "section")
        eventParamBuilder.bundle.putString("page_number", "$page")
        logEvent("scroll_content", eventParamBuilder.bundle)
    }

    /**
     * content_visible names the block that came into view, alongside the section's parameters.
     */
    fun trackViewContentBlockEvent(contentBlock: String, section: Section) {
        val eventParamBuilder = FirebaseEventParamBuilder()
        eventParamBuilder
            .addSectionParams(section)
            .bundle.putString("content_visible", contentBlock)
        logEvent("view_content_block", eventParamBuilder.bundle)
    }

    fun trackClickSuspendedAccountContactUs(itemName: String?, itemUrl: String?, itemBlock: String) {
        logEvent(
            "click_suspended_account_contact_us", FirebaseEventParamBuilder()
                .addClickParamSet(itemName, itemUrl, itemBlock)
                .bundle
        )
    }

    /**
     * All search-result parameters come from addSearchResultParams; no screen-view extras are
     * added.
     */
    fun trackViewSearchResult(searchTerm: String, hasResults: Boolean, section: Section) {
        logEvent(
            "view_search_results", FirebaseEventParamBuilder()
                .addSearchResultParams(searchTerm, hasResults, section).bundle
        )
    }

    /**
     * Returns the currency of the first plan whose code is not blank. For example, codes "" and
     * "EUR" give "EUR". It returns null for an empty list or when every code is blank.
     */
    private fun getCurrencyCode(plans: List<SubscriptionPlan>): String? {
        return plans.firstOrNull {
            it.iapProduct.getPriceCurrencyCode().isNotBlank()
        }?.iapProduct?.getPriceCurrencyCode()
    }

    /**
     * A null price change logs nothing. An outstanding change is reported as the manual screen and
     * any other change as the automatic one, with an otherwise empty parameter set.
     */
    fun trackPriceChangeShown(priceChange: Subscription.PriceChange?) {
        if (priceChange == null) return

        logVirtualScreenView(
            FirebaseEventParamBuilder(),
            if (priceChange.isOutstanding) "price-change-manual" else "price-change-automatic"
        )
    }

    fun trackPriceChangeOptInProceedClick(
        itemName: String,
        itemUrl: String?,
        itemBlock: String
    ) {
        logEvent(
            "click_price_change_manual_proceed", FirebaseEventParamBuilder()
                .addClickParamSet(itemName, itemUrl, itemBlock).bundle
        )
    }

    fun trackPriceChangeOptInNotNow(
        itemName: String,
        itemUrl: String?,
        itemBlock: String
    ) {
        logEvent(
            "click_price_change_manual_not_now", FirebaseEventParamBuilder()
                .addClickParamSet(itemName, itemUrl, itemBlock).bundle
        )
    }

    fun trackPriceChangeOptOutAcceptClick(
        itemName: String,
        itemUrl: String?,
        itemBlock: String
    ) {
        logEvent(
            "click_price_change_automatic_accept", FirebaseEventParamBuilder()
                .addClickParamSet(itemName, itemUrl, itemBlock).bundle
        )
    }

    fun trackPriceChangeOptOutManageClick(
        itemName: String,
        itemUrl: String?,
        itemBlock: String
    ) {
        logEvent(
            "click_price_change_automatic_manage_sub", FirebaseEventParamBuilder()
                .addClickParamSet(itemName, itemUrl, itemBlock).bundle
        )
    }

    /**
     * Finishing step for every screen view. Config parameters are added first, then the shared
     * extras. Within those extras the previous screen name must be read before the current name
     * replaces it.
     */
    fun logScreenView(eventParamBuilder: FirebaseEventParamBuilder) {
        eventParamBuilder.addConfigCustomParams(applicationContext)
        val bundle: Bundle = eventParamBuilder.bundle
        addPreviousScreenName(bundle)
        setUiAction(bundle)
        addSelectedCounty(bundle)

        // The keys are put with null so that every screen_view has the same parameter set, whether
        // or not the caller searched.
        if (!bundle.containsKey("search_term")) bundle.putString("search_term", null)
        if (!bundle.containsKey("search_results")) bundle.putString("search_results", null)

        logEvent("screen_view", bundle)
    }

    /**
     * Mirrors logScreenView but does not add the config parameters. It tags the event with its
     * virtual source.
     */
    fun logVirtualScreenView(eventParamBuilder: FirebaseEventParamBuilder, virtualSource: String) {
        val bundle: Bundle = eventParamBuilder.bundle
        bundle.putString("virtual_source", virtualSource)
        addPreviousScreenName(bundle)
        setUiAction(bundle)
        addSelectedCounty(bundle)

        if (!bundle.containsKey("search_term")) bundle.putString("search_term", null)
        if (!bundle.containsKey("search_results")) bundle.putString("search_results", null)

        logEvent("virtual_screen_view", bundle)
    }

    /**
     * Parameters from a fresh builder are copied into the web bundle and overwrite any keys with
     * the same name that the web page supplied.
     */
    fun logWebViewAnalyticsEvent(eventName: String, bundle: Bundle) {
        bundle.putAll(FirebaseEventParamBuilder().bundle)

        logEvent(eventName, bundle)
    }

    /**
     * Common exit for every event. It writes user_advertising_id into the caller's bundle, so a
     * reused bundle keeps it. While consent is false, nothing is sent to Firebase.
     */
    fun logEvent(eventName: String, bundle: Bundle) {
        // add advertising id
        bundle.putString("user_advertising_id", advertisingId)

        sendToProxy(eventName, bundle, consent)
        if (consent) {
            firebaseAnalytics.logEvent(eventName, bundle)
        }
    }

    /**
     * Only changes the local gate. Firebase consent modes are set separately in updateConsent.
     */
    fun setConsent(updateConsent: Boolean) {
        consent = updateConsent
    }

    /**
     * The stored UI action belongs to exactly one event: it is attached here and then cleared. A
     * second screen view with no new action in between sends null.
     */
    private fun setUiAction(bundle: Bundle) {
        // add UI action if possible
        bundle.putString("ui_action", lastUiAction)
        lastUiAction = null
    }

    /**
     * Every user property goes through here, so the local mirror and Firebase stay in step.
     * Passing null clears the property in Firebase.
     */
    internal fun setUserProperty(property: String, value: String?) {
        userProps[property] = value
        firebaseAnalytics.setUserProperty(property, value)
    }

    /**
     * Cancelling the previous job before starting a new one means a late result from an earlier
     * login cannot overwrite a newer one. The result, which may be null, becomes the
     * registration-date property.
     */
    private fun fetchUserRegDate() {
        verificationDateJob?.cancel()
        verificationDateJob = MainScope().launch {
            val gigyaManager = GigyaManager.getInstance()
            val verificationDate = gigyaManager.fetchAccountVerificationDate()
            setUserPropertyRegistrationDate(verificationDate)
        }
    }

    /**
     * Called once from init. It covers an already logged-in user, then registers the listeners
     * that keep the properties current afterwards.
     */
    private fun configureUserPropertyListeners() {
        if (GigyaManager.getInstance().isLoggedIn) fetchUserRegDate()

        GigyaManager.getInstance().addListener(object : GigyaManager.GigyaEventListener {
            override fun onLogin(newUser: Boolean) {
                fetchUserRegDate()
            }

            // Logout stops any pending registration-date fetch so it cannot write after the clear.
            // It then resets all four per-user properties to null.
            override fun onLogout() {
                verificationDateJob?.cancel()
                setUserProperty("user_metered_paywall", null)
                setUserProperty("user_premium_article_views", null)
                setUserProperty("user_registration_date", null)
                setUserProperty("user_metered_reset_date", null)
            }

        })

        // Whenever the subscription status reports subscribed, the metered-paywall property is
        // cleared, because metering does not apply to subscribers.
        MainScope().launch {
            SubscriptionRepository.getInstance().getSubscribedStatus().collect { subCheckEntity ->
                if (subCheckEntity.isSubscribed()) setUserProperty("user_metered_paywall", null)
            }
        }

        // Recomputes the county property on every non-null config emission. A null config is
        // ignored, so the previous value stays.
        MainScope().launch {
            AppStateManager.getInstance().appConfig.collect {
                if (it != null) setUserPropertySelectedCounty(getSelectedCountyCategoryName())
            }
        }

        // Reacts only when the changed preference key equals the config's local-news option key.
        // Changes to any other preference are ignored.
        sharedPrefsListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            val appConfig = AppStateManager.getInstance().appConfig.value
            val localNewsSelectedOptionKey = appConfig?.localNewsSelectedOptionKey
            if (key != null && key == localNewsSelectedOptionKey) {
                setUserPropertySelectedCounty(getSelectedCountyCategoryName())
            }
        }
        Prefs.registerSharedPreferenceListener(applicationContext, sharedPrefsListener!!)
    }

    internal fun setUserPropertyRegistrationDate(regDate: String?) {
        setUserProperty("user_registration_date", regDate)
    }

    /**
     * For a logged-in non-subscriber, the flag is "false" once the limit is reached and "true"
     * otherwise. For example, 5 used of 5 gives "false" and 3 of 5 gives "true". Everyone else
     * gets null. The view count and reset date are always written.
     */
    fun updateUserPropertiesWithMeteredAccessResponse(meteredAccessResponse: MeteredAccessResponse) {
        val isLoggedIn = GigyaManager.getInstance().isLoggedIn
        val isSubscribed = SubscriptionRepository.getInstance().isSubscribed()
        if (isLoggedIn && !isSubscribed) {
            if (meteredAccessResponse.itemsUsed >= meteredAccessResponse.itemsLimit) {
                setUserProperty("user_metered_paywall", "false")
            } else {
                setUserProperty("user_metered_paywall", "true")
            }
        } else {
            setUserProperty("user_metered_paywall", null)
        }
        setUserProperty("user_premium_article_views", meteredAccessResponse.itemsUsed.toString())
        setUserProperty("user_metered_reset_date", meteredAccessResponse.itemsResetDate)
    }

    /**
     * Sends the last recorded screen name as previous_screen_name, unless it has expired. When
     * update is true, the current custom_screen_name becomes the next previous name, and a bundle
     * without that key leaves the stored name unchanged.
     */
    private fun addPreviousScreenName(bundle: Bundle, update: Boolean = true) {
        val currentTimestampLong = Date().time
        val pageTimeStampLong = getPreviousPageTimeStamp()
        // The age of the stored page is counted in whole seconds. For example, a page stored 40
        // seconds ago with a 30-second timeout is discarded, and null is sent instead.
        val timeDiff = TimeUnit.MILLISECONDS.toSeconds(currentTimestampLong - pageTimeStampLong)
        // check to see if timestamp saved not 'NONE' and has exceeded the timeout
        if(pageTimeStampLong != -1L && timeDiff > currentPageNameTimeoutInSeconds) {
            // reset previous page
            previousPage = null
            resetPreviousPageTimeStamp()
        }

        // Put even when null, so the key is always present on screen views.
        bundle.putString("previous_screen_name", previousPage)

        if (update) {
            val currentScreenName: String? = bundle.getString("custom_screen_name")
            if (currentScreenName != null) {
                previousPage = currentScreenName
                setPreviousPageTimeStamp()
            }
        }
    }

    /**
     * The county parameter is added only when the config names a non-blank option key. Otherwise
     * the key is left out of the bundle entirely.
     */
    private fun addSelectedCounty(bundle: Bundle) {
        val appConfig = AppStateManager.getInstance().appConfig.value
        val localNewsSelectedOptionKey = appConfig?.localNewsSelectedOptionKey
        // if there is a valid selected county selected as a value in the 'localNewsSelectedOptionKey';
        if(localNewsSelectedOptionKey != null && localNewsSelectedOptionKey.isNotBlank()) {
            bundle.putString("selected_county", getSelectedCountyCategoryName())
        }
    }

    /**
     * A null option key leaves the property untouched. A blank key clears it. A non-blank key
     * stores the given county, which may itself be null.
     */
    internal fun setUserPropertySelectedCounty(selectedCounty: String?) {
        val appConfig = AppStateManager.getInstance().appConfig.value
        val localNewsSelectedOptionKey = appConfig?.localNewsSelectedOptionKey
        // if there is a valid selected county selected as a value in the 'localNewsSelectedOptionKey';
        if(localNewsSelectedOptionKey != null) {
            if(localNewsSelectedOptionKey.isNotBlank()) {
                setUserProperty("selected_county", selectedCounty)
            } else {
                setUserProperty("selected_county", null)
            }
        }
    }

    /**
     * Resolves the county's category name. The option key gives a stored preference value, and
     * that value is treated as a section id and looked up in the config's sections. It returns
     * null when the config, the key or the stored value is missing or blank, or when no section
     * matches.
     */
    internal fun getSelectedCountyCategoryName(): String? {
        val appConfig = AppStateManager.getInstance().appConfig.value ?: return null
        val localNewsSelectedOptionKey = appConfig.localNewsSelectedOptionKey ?: return null
        if (localNewsSelectedOptionKey.isNotBlank()) {
            // With a non-blank option key, a stored value for that key is expected; if it is
            // absent, the not-null assertion throws.
            val selectedOptionName =
                Prefs.getCustomNewsKeyValue(applicationContext, localNewsSelectedOptionKey)!!
            if (selectedOptionName.isNotBlank()) {
                // look up category name using option and category key
                val sectionData =
                    SectionUtilsKt.findSectionById(selectedOptionName, appConfig.sections, true)
                return sectionData?.categoryName
            }
        }
        return null
    }

    /**
     * The default type is "section". A category containing "Top Stories" gives "home", and one
     * starting with "Tag:" gives "tagoverview". The "Top Stories" check runs first, so "Tag:Top
     * Stories" gives "home".
     */
    fun getPageTypeBasedOnCurrentSection(section: Section): String {
        val adobeCategory = section.adobeAnalyticsCategory
        var pageType: String = "section"
        if (adobeCategory != null) {
            if (adobeCategory.contains("Top Stories")) {
                pageType = "home"
            } else if (adobeCategory.startsWith("Tag:")) {
                pageType = "tagoverview"
            }
        }
        return pageType
    }

    private fun getLogString(eventName: String, bundle: Bundle, consent: Boolean): String {
        val logTag = "FirebaseAnalytics $eventName-GA4"
        val logMessage = "\"Log Message\": \"${eventName}\","
        val logTagFormatted = "\"Log Tag\": \"$logTag\","
        val consentFormatted = "\"consent\": \"${consent}\","
        val params = "\"params\": ${getBundleAsJsonString(bundle)},"
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z")
        val logDate = "\"Log Date\": \"${formatter.format(Calendar.getInstance().time)}\","
        val valuesList = bundle.valuesAsList()
        val keysCountTotal = "\"paramsCount(TOTAL)\": \"${valuesList.size}\","
        val keysCountNonNULL = "\"paramsCount(NON-NULL)\": \"${valuesList.filterNotNull().size}\","
        val keysCountNULL = "\"paramsCount(NULL)\": \"${valuesList.filter { it == null }.size}\","
        val userProperties = "\"userProperties\": ${userProps.toJsonString()}"

        return "{\n" +
                logDate + "\n" +
                logMessage + "\n" +
                logTagFormatted + "\n" +
                consentFormatted + "\n" +
                params + "\n" +
                keysCountNonNULL + "\n" +
                keysCountNULL + "\n" +
                keysCountTotal+ "\n" +
                userProperties + "\n" +
                "}"
    }

    private fun logMessageToProxyIp(json: String, eventName: String) {
        val proxyIp = Prefs.getFirebaseProxyIp(applicationContext)
        val job = scope.launch {
            try {
                val connection = URL("https://$proxyIp/FirebaseAnalyticsGA4-$eventName")
                    .openConnection() as HttpURLConnection
                connection.readTimeout = 1000
                connection.connectTimeout = 1000
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                val wr = connection.outputStream
                val out = BufferedWriter(OutputStreamWriter(wr, "UTF-8"))
                out.write(JSONObject(json).toString())
                out.flush()
                out.close()
                wr.close()
                connection.responseCode
            } catch (_: Throwable) {
            }
        }
        proxyJobQueue.trySend(job)
    }

    private fun Bundle.valuesAsList(): List<Any?> {
        val list = mutableListOf<Any?>()
        this.keySet().forEach { key ->
            list.add(this.get(key))
        }
        return list
    }

    private fun getBundleAsJsonString(bundle: Bundle): String {
        val sb = StringBuilder()
        sb.append("{").append("\n")
        val keys = bundle.keySet()
        val sortedKeys = keys.sortedBy { it.lowercase() }
        sortedKeys.forEachIndexed { index, key ->
            val value = bundle.get(key)?.toString()
            if (value == null) {
                sb.append("\t\"$key\": null")
            } else {
                sb.append("\t\"$key\": \"$value\"")
            }
            if (index != sortedKeys.size - 1) {
                sb.append(",")
                sb.append("\n")
            }
        }
        sb.append("\n")
        sb.append("}")
        return sb.toString()
    }

    private fun Map<String, String?>.toJsonString(): String {
        val sb = StringBuilder()
        sb.append("{").append("\n")
        val keys = this.keys
        keys.forEachIndexed { index, key ->
            val value = this[key]
            if (value == null) {
                sb.append("\t\"$key\": null")
            } else {
                sb.append("\t\"$key\": \"$value\"")
            }
            if (index != keys.size - 1) {
                sb.append(",")
                sb.append("\n")
            }
        }
        sb.append("\n")
        sb.append("}")
        return sb.toString()
    }

    private fun sendToProxy(eventName: String, bundle: Bundle, consent: Boolean) {}
}
