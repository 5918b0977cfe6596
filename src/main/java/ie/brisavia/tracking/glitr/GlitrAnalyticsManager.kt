/*
 * Sends app analytics to a shared tracking SDK through a single process-wide manager that must be
 * created with init before getInstance is used. On construction it builds a tracking service plus
 * event and view trackers from it, then subscribes to app foreground/background, subscription,
 * login, account-info and consent changes so the service's user and consent data follow the app's
 * state. Article and section screens call trackView, which fills a string-keyed attribute map,
 * turns blank strings into null and hands it to the view tracker. Wall, video and purchase events
 * go through the event tracker instead.
 */
package ie.brisavia.tracking.glitr

import android.content.Context
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.velmevo.oneapps.sharedsdk.EventTracker
import com.velmevo.oneapps.sharedsdk.PaywallType
import com.velmevo.oneapps.sharedsdk.ViewTracker
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.core.model.Environment
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo
import com.velmevo.oneapps.sharedsdk.service.TrackingService
import com.velmevo.oneapps.sharedsdk.service.create
import com.velmevo.oneapps.sharedsdk.service.createEventTracker
import com.velmevo.oneapps.sharedsdk.service.createViewTracker
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.consent.ConsentManager
import ie.brisavia.model.VideoAnalyticsEvent
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.sdkmanager.SdkPrivacyManager
import ie.brisavia.tracking.AnalyticsWrapper
import ie.brisavia.util.DateUtils
import ie.brisavia.util.PushAndDeepLinkUtils
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState.BlockedShowMeteringExpired
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState.BlockedShowMeteringExpiredPackagesError
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState.BlockedShowMeteringSuspendedAccount
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState.BlockedShowRegistration
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState.BlockedShowSubscribe
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState.BlockedShowSubscribePackagesError
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState.BlockedShowSuspendedAccount
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState.NotBlockedShowMetering
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The constructor is private, so the companion's init is the only way to create it. Every tracker
 * call is null-safe, so if the service was never created, all tracking calls silently do nothing.
 */
class GlitrAnalyticsManager private constructor(context: Context) {

    // region Data

    private var trackingService: TrackingService? = null
    /**
     * Both trackers are derived from trackingService and are only set when that service exists.
     */
    private var eventTracker: EventTracker? = null
    private var viewTracker: ViewTracker? = null

    // endregion

    // region Init

    init {
        // getBrand returns a fixed brand, so this block runs on each construction. The listener
        // setup comes after the trackers are assigned, so callbacks that fire early already find a
        // service to update.
        getBrand()?.let { brand ->
            val appInfo = AppInfo("7.9.0", "3872", getEnvironment())
            trackingService = TrackingService.create(context, emptyList(), brand, appInfo)
            eventTracker = trackingService?.let { createEventTracker(it) }
            viewTracker = trackingService?.let { createViewTracker(it) }
            // Registered once per manager; observers added to ProcessLifecycleOwner stay for the
            // life of the process.
            configureLifecycleListeners()
            configureStateListeners()
            updateUserInfo()
        }
    }

    /**
     * ON_START and ON_STOP on the process lifecycle mark the whole app entering and leaving the
     * foreground, not a single activity.
     */
    private fun configureLifecycleListeners() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onEnterForeground() {
                trackingService?.appForegrounded()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onEnterBackground() {
                trackingService?.appBackgrounded()
            }
        })
    }

    /**
     * Each source here refreshes the user info by re-reading the current subscription and login
     * state, rather than using the value that was emitted. A burst of changes can therefore push
     * the same user info several times.
     */
    private fun configureStateListeners() {
        // The collection runs in GlobalScope, so it is never cancelled and lives as long as the
        // process.
        GlobalScope.launch {
            SubscriptionRepository.getInstance().getSubscribedStatus().collect {
                updateUserInfo()
            }
        }
        GigyaManager.getInstance().addListener(object : GigyaManager.GigyaEventListener {
            override fun onLogout() {
                updateUserInfo()
            }

            override fun onLogin(newUser: Boolean) {
                updateUserInfo()
            }
        })
        GlobalScope.launch {
            GigyaManager.getInstance().accountInfoStateFlow.collect {
                updateUserInfo()
            }
        }

        // Consent changes update only the GDPR consent block, not the user info.
        SdkPrivacyManager.getConsentManager().addGlobalListener(object : ConsentManager.GlobalConsentListener {
            override fun onConsentChanged() {
                updateGdprInfo()
            }
        })
    }

    // endregion

    // region Event convencience methods

    fun trackView(article: Article, articleState: ArticleState, section: Section?, openType: PushAndDeepLinkUtils.OpenType?, originalDeeplinkUrl: String?, referrerDeeplinkUrlHost: String?, config: AppConfig) {
        // A map that allows null is used because nullifyAnyEmptyStrings later replaces blank
        // strings with null before sending.
        val viewAttributes: MutableMap<String, Any?> = mutableMapOf()

        viewAttributes[GlitrAnalyticsDictionaryKeys.PAGE_URL] = article.url
        viewAttributes[GlitrAnalyticsDictionaryKeys.AUTHOR] = article.byline
        viewAttributes[GlitrAnalyticsDictionaryKeys.ARTICLE_CONTENT_TYPE] = this.getArticleContentType(article)
        viewAttributes[GlitrAnalyticsDictionaryKeys.ARTICLE_ID] = article.id
        viewAttributes[GlitrAnalyticsDictionaryKeys.ARTICLE_PUBLICATION_DATE] = DateUtils.getArticlePubDateAsISO8601(article.pubDate)
        viewAttributes[GlitrAnalyticsDictionaryKeys.ARTICLE_TITLE] = article.headline
        // Visible and hidden tag slugs are concatenated into one list, visible first, with
        // duplicates kept.
        viewAttributes[GlitrAnalyticsDictionaryKeys.ARTICLE_TAG_LIST] = article.tags.slugs + article.hiddenTags.slugs
        viewAttributes[GlitrAnalyticsDictionaryKeys.ARTICLE_SOURCE] = article.originalSource
        viewAttributes[GlitrAnalyticsDictionaryKeys.PAGE_TYPE] = "detail"
        viewAttributes[GlitrAnalyticsDictionaryKeys.ACCESS_LOGIN_SHOWN] = getAccessLoginShown(articleState)
        viewAttributes[GlitrAnalyticsDictionaryKeys.ACCESS_WALL_TYPE] = getAccessWallType(articleState)
        viewAttributes[GlitrAnalyticsDictionaryKeys.ARTICLE_PAGE_SECURE] = article.isPremium
        // Premium takes precedence over metered, so an article flagged as both reports "plus".
        viewAttributes[GlitrAnalyticsDictionaryKeys.PAGE_SECURE_TYPE] = if (article.isPremium) "plus" else if (article.isMetered) "metered" else "open"

        val sectionPaths = article.getPathFromHomeSectionUrl()
        // Takes the last non-blank path segment. For example, "news/irish-news/" splits into
        // ["news", "irish-news", ""] and yields "irish-news". A null path leads
        // assignPageSectionName to the home section name.
        val sectionSlug = sectionPaths?.split("/")?.findLast { it.isNotBlank() }
        assignPageSectionName(sectionSlug, viewAttributes, config)
        assignSectionTree(sectionPaths, viewAttributes, config)

        // assigning (deeplink) referral params
        val additionalParams: String? = getDeeplinkParams(openType, originalDeeplinkUrl, referrerDeeplinkUrlHost)

        // Referral params go in as a separate string, not inside the attribute map, so they are
        // not subject to blank-to-null conversion.
        viewTracker?.trackArticleView(nullifyAnyEmptyStrings(viewAttributes), paywallType = PaywallType.USER_DEFINED, additionalParams)
        // Sent after the page view, and only for wall states. Unblocked articles produce no wall
        // event.
        trackWallViewIfApplicable(article, articleState)
    }

    /**
     * Section pages carry no article fields and are always reported as open and not secure.
     */
    fun trackView(section: Section?, config: AppConfig?) {
        // A missing section or config drops the view without tracking anything.
        if (section==null || config==null) return
        val viewAttributes: MutableMap<String, Any?> = mutableMapOf()

        viewAttributes[GlitrAnalyticsDictionaryKeys.PAGE_TYPE] = this.getPageType(section, config)
        assignPageSectionName(section.serviceName, viewAttributes, config)
        assignSectionTree(section.serviceName, viewAttributes, config)
        viewAttributes[GlitrAnalyticsDictionaryKeys.PAGE_URL] = section.contentURL
        viewAttributes[GlitrAnalyticsDictionaryKeys.ARTICLE_PAGE_SECURE] = false
        viewAttributes[GlitrAnalyticsDictionaryKeys.PAGE_SECURE_TYPE] = "open"

        viewTracker?.trackView(nullifyAnyEmptyStrings(viewAttributes))
    }

    private fun getPageType(section: Section, appConfig: AppConfig): String  {
        // The home path is checked first, so a home path that starts with "tag/" still reports
        // "home".
        return if (section.serviceName == appConfig.homeSectionPath) "home" else if (section.serviceName.startsWith("tag/")) "tagoverview" else "sectionoverview"
    }

    /**
     * Changes the map in place and returns the same instance. Only the values of existing keys are
     * replaced, and non-String values such as lists and booleans pass through unchanged.
     */
    private fun nullifyAnyEmptyStrings(dict: MutableMap<String, Any?>): MutableMap<String, Any?> {
        dict.forEach { next ->
            if (next.value is String && (next.value as String).isBlank()) {
                dict[next.key] = null
            }
        }
        return dict
    }

    /**
     * User info is refreshed with the just-purchased subscription before the event is sent, so the
     * purchase event already sees the new subscription state.
     */
    fun trackSubscriptionPurchase(article: Article?, subscription: Subscription) {
        updateUserInfo(subscription)
        eventTracker?.trackSubscriptionPurchaseEvent(article?.id, subscription.id)
    }

    /**
     * Wall names match getAccessWallType except for BlockedShowRegistration, which falls to else
     * here and sends no wall event.
     */
    private fun trackWallViewIfApplicable(article: Article, articleState: ArticleState) {
        when (articleState) {
            is BlockedShowMeteringExpired, is BlockedShowMeteringExpiredPackagesError, is BlockedShowMeteringSuspendedAccount -> eventTracker?.wallView("wall", "maxwall", article.id, "NA")
            // These two states are matched by equality rather than by type, so they are singleton
            // objects.
            ArticleState.BlockedShowMeteringIncompleteUserData, ArticleState.BlockedShowMeteringRegisterOrLogIn -> eventTracker?.wallView("wall", "regwall", article.id, "NA")
            is ArticleState.NotBlockedShowMeteringSoftNudge -> eventTracker?.wallView("wall", "meteredwall", article.id, "NA")
            is BlockedShowSubscribe, is BlockedShowSubscribePackagesError, is BlockedShowSuspendedAccount ->
                eventTracker?.wallView("wall", "paywall", article.id, "NA")
            else -> {}
        }
    }

    // region Analytics admin

    object GlitrAnalyticsDictionaryKeys {
        const val PAGE_URL = "pageurl"
        const val AUTHOR = "articleauthor"
        const val ARTICLE_CONTENT_TYPE = "articlecontenttype" // "article" or "video"
        const val ARTICLE_ID = "articleid"
        const val ARTICLE_PAGE_SECURE = "pagesecure" // true/false
        const val ARTICLE_PUBLICATION_DATE = "articlepublicationdateinutc"
        const val ARTICLE_TITLE = "articletitle"
        const val ARTICLE_TAG_LIST = "articletaglist"
        const val ARTICLE_SOURCE = "articlesource"
        const val PAGE_TYPE = "pagetype"
        const val ACCESS_LOGIN_SHOWN = "accessloginshown"
        const val ACCESS_WALL_TYPE = "accesswalltype" // can be paywall/meteredwall/regwall/maxwall/none
        const val PAGE_SECURE_TYPE = "pagesecuretype" // can be open/metered/plus
        const val PAGE_SECTION_TREES = "pagesectiontrees"
        const val SECTION_NAME = "pagesectionname"

        /**
         * These codes are sent as the status field of UserInfo in updateUserInfo.
         */
        object SubscriptionStatus { // used by the tracking service
            const val Registered = 0
            const val Subscribed = 1
        }

        /**
         * Digital is also the fallback type when a subscription has no sku code.
         */
        object SubscriptionType {
            const val Weekend = "W"
            const val Combi = "C"
            const val Digital = "D"
            const val Paper = "P"
            const val CombiWeekend = "CW"
            const val Snel = "S"
            const val PrintWeekend = "PW"
        }
    }

    /**
     * Nothing is sent unless the event has an action and the article has a URL. The article URL
     * becomes the event label, and mediaaccount is left out when the event has no account.
     */
    fun trackVideoEvent(event: VideoAnalyticsEvent, article: Article?) {
        val eventAttrs = mutableMapOf<String, Any?>()
        val action = event.action

        if (action != null && article?.url != null) {
            eventAttrs["mediaid"] = event.videoId
            event.account?.let {
                eventAttrs["mediaaccount"] = it
            }
            eventAttrs["eventaction"] = event.action
            eventAttrs["eventcategory"] = event.eventCategory
            eventAttrs["eventlabel"] = article.url
            eventAttrs["mediabrand"] = event.brand
            eventAttrs["playerid"] = event.playerId
            eventAttrs["mediatitle"] = event.title
            eventAttrs["ismediaevent"] = true
            eventAttrs["fulllength"] = event.duration
            eventAttrs["mediapublicationdateinutc"] = event.dateCreated
            eventAttrs["articleid"] = article.id

            eventTracker?.trackVideoEvent(eventAttrs, action)
        }
    }
    // endregion

    // region Mappers

    private fun getArticleContentType(article: Article): String {
        // Any one of three signals marks a video, checked in order: the type, then the article
        // type, then a positive video count. Everything else is "article".
        return when {
            article.type == "video" -> "video"
            article.articleType == "video" -> "video"
            article.totalVideos > 0 -> "video"
            else -> "article"
        }
    }
    // endregion

    private fun getDeeplinkParams(openType: PushAndDeepLinkUtils.OpenType?, originalDeeplinkUrl: String?, referrerDeeplinkUrlHost: String?): String? {
        // Returns only a query-string fragment, never a full URL. Open types without a branch, and
        // null, add no params.
        when(openType) {
            // For pushes, the whole query of the original deep link is forwarded. A link with
            // query "a=1&b=2" gives "a=1&b=2", and parse errors give null.
            PushAndDeepLinkUtils.OpenType.PUSH ->  return if (originalDeeplinkUrl==null) null else try {
                Uri.parse(originalDeeplinkUrl).getQuery()
            } catch (e: Throwable) {
                null
            }
            PushAndDeepLinkUtils.OpenType.WIDGET -> return "utm_source=widget"
            PushAndDeepLinkUtils.OpenType.DEEPLINK -> {
                // With host h this gives "utm_source=h&utm_medium=referral". Without a host, no
                // params are sent.
                return if (referrerDeeplinkUrlHost==null) null else "utm_source=$referrerDeeplinkUrlHost&utm_medium=referral"
            }
            null -> return null
            else -> return null
        }
    }

    /**
     * The home path and null both produce a null slug, which falls back to the configured home
     * section name. For "sport/rugby", the slug is "rugby".
     */
    private fun assignPageSectionName(sectionPath: String?, dict: MutableMap<String, Any?>, appConfig: AppConfig) {
        // last non-empty path segment, unless this is the home section
        val sectionSlug = if (sectionPath == null || sectionPath == appConfig.homeSectionPath) null else sectionPath.split("/").findLast { it.isNotEmpty() }
        // This also covers paths made only of slashes, where findLast finds no segment and returns
        // null.
        val pageSectionName = if (sectionSlug.isNullOrBlank()) appConfig.glitrHomePageSectionName else sectionSlug
        dict[GlitrAnalyticsDictionaryKeys.SECTION_NAME] = pageSectionName
    }

    /**
     * The tree is always a single-element list. Example: "news/irish-news" becomes
     * "indo/news/irish news", and home uses the configured tree name after "indo/".
     */
    private fun assignSectionTree(sectionPath: String?, dict: MutableMap<String, Any?>, appConfig: AppConfig) {
        val isHomePage = sectionPath == null || appConfig.homeSectionPath == sectionPath
        var sectionTree = ("indo/" + if (isHomePage) appConfig.glitrHomePageSectionTreesName else
            sectionPath!!.replace("-", " ").replace("_", " ")).lowercase(Locale.getDefault())
        // drop slash from the end of something like this: indo/
        sectionTree = if (sectionTree.length>1 && sectionTree.endsWith("/")) sectionTree.dropLast(1) else sectionTree
        val sectionTrees = listOf(sectionTree)
        dict[GlitrAnalyticsDictionaryKeys.PAGE_SECTION_TREES] = sectionTrees
    }

    /**
     * The when has no else branch, so it is exhaustive over ArticleState. A new state added there
     * will stop compilation until it is mapped here and in getAccessLoginShown.
     */
    private fun getAccessWallType(articleState: ArticleState): String {
        return when (articleState) {
            is BlockedShowRegistration, ArticleState.BlockedShowMeteringRegisterOrLogIn, ArticleState.BlockedShowMeteringIncompleteUserData -> "regwall"
            is BlockedShowMeteringExpired, is BlockedShowMeteringExpiredPackagesError, is BlockedShowMeteringSuspendedAccount -> "maxwall"
            is BlockedShowSubscribe, is BlockedShowSubscribePackagesError, is BlockedShowSuspendedAccount -> "paywall"
            is ArticleState.NotBlockedShowMeteringSoftNudge -> "meteredwall"
            is NotBlockedShowMetering, ArticleState.NotBlocked -> "none"
        }
    }

    /**
     * True for every blocked state and false for every not-blocked state, so it follows the
     * Blocked/NotBlocked split of ArticleState.
     */
    private fun getAccessLoginShown(articleState: ArticleState): Boolean {
        return when (articleState) {
            is BlockedShowRegistration, is ArticleState.BlockedShowMeteringRegisterOrLogIn, is ArticleState.BlockedShowMeteringIncompleteUserData,
            is BlockedShowMeteringExpired, is BlockedShowMeteringExpiredPackagesError, is BlockedShowMeteringSuspendedAccount,
            is BlockedShowSubscribe, is BlockedShowSubscribePackagesError, is BlockedShowSuspendedAccount  -> true
            is NotBlockedShowMetering, is ArticleState.NotBlockedShowMeteringSoftNudge, ArticleState.NotBlocked -> false
        }
    }
    // endregion

    // region Helper / convenience

    private fun getEnvironment(): Environment = if ("com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX".endsWith("qa")) Environment.DEV else if ("com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX".endsWith("prerelease"))  Environment.PREVIEW else Environment.PROD

    /**
     * Hard-coded to one brand, so the null check in init never skips construction.
     */
    private fun getBrand() = Brand.INDO

    /**
     * The default argument is evaluated at each call, so listener-driven calls pick up the
     * repository's current subscription.
     */
    private fun updateUserInfo(subscription: Subscription? = SubscriptionRepository.getInstance().getSubscription()) {
        // User info is cleared only when the user is logged out and also has no subscription. A
        // subscription without a login still reports user info.
        if (!GigyaManager.getInstance().isLoggedIn && subscription==null) {
            trackingService?.clearUserInfo()
        } else {
            val subscriptionType = if (subscription == null) {
                "null"
            } else {
                // The subscription type is the literal string "null" when there is no
                // subscription, and "D" when the subscription has no sku code.
                subscription.skuCode ?: GlitrAnalyticsDictionaryKeys.SubscriptionType.Digital
            }
            // The user id falls back to the string "null". The status code is 1 when logged in and
            // 0 otherwise, and the next field is 1 only when a subscription exists.
            trackingService?.updateUserInfo(UserInfo(GigyaManager.getInstance().userId ?: "null", if (GigyaManager.getInstance().isLoggedIn) GlitrAnalyticsDictionaryKeys.SubscriptionStatus.Subscribed else GlitrAnalyticsDictionaryKeys.SubscriptionStatus.Registered, if (subscription==null) 0 else 1, subscriptionType, subscription?.id, AnalyticsWrapper.getIdentityAccountType()))
        }
    }

    /**
     * Rebuilds the whole consent object from the consent manager on every change. Argument order
     * must match GdprUserConsent's parameter order, since the values are positional booleans.
     */
    private fun updateGdprInfo() {
        val consentManager = SdkPrivacyManager.getConsentManager()
        trackingService?.updateUserConsent(
            GdprUserConsent(
                // purposes
                consentManager.isConsentGivenForPurpose("cookies"),
                consentManager.isConsentGivenForPurpose("market_research"),
                consentManager.isConsentGivenForPurpose("select_personalized_content"),
                consentManager.isConsentGivenForPurpose("create_content_profile"),
                consentManager.isConsentGivenForPurpose("select_personalized_ads"),
                consentManager.isConsentGivenForPurpose("create_ads_profile"),
                consentManager.isConsentGivenForPurpose("improve_products"),
                consentManager.isConsentGivenForPurpose("measure_content_performance"),
                consentManager.isConsentGivenForPurpose("measure_ad_performance"),
                consentManager.isConsentGivenForPurpose("select_basic_ads"),
                consentManager.isConsentGivenForPurpose("social_media"),
                // vendor ids
                consentManager.isConsentGivenForVendor("c:velmevo-UhN32Fqq"),
                consentManager.isConsentGivenForVendor(SdkPrivacyManager.Companion.Vendor.CXENSE.vendorID)
            )
        )
    }

    /**
     * Holds the single instance. getInstance throws UninitializedPropertyAccessException if called
     * before init.
     */
    companion object {
        private const val TAG = "GlitrAnalyticsManager"

        /**
         * Assigned once by init and never replaced.
         */
        private lateinit var instance: GlitrAnalyticsManager

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun init(context: Context) {
            // Later init calls are ignored, and the application context is stored so no activity
            // is retained.
            if (!::instance.isInitialized) {
                instance = GlitrAnalyticsManager(context.applicationContext)
            }
        }
    }
}
