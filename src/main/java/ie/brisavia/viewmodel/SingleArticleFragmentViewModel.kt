/*
 * Drives one article screen. It holds the article and decides which paywall, metering or
 * registration state applies to the current user. It turns that state into HTML, which the
 * fragment observes through LiveData. Construction registers login, preference and consent
 * listeners, and onCleared removes them. Once the article, config and templates are set,
 * initialiseFromArticle starts subscription and package collection and a first state calculation.
 * maybeCalculateState skips metered articles for non-subscribers; their state comes from
 * maybeDoMeteredAccessCheck instead. Every state change cancels the running HTML job, resets
 * per-state tracking and regenerates the HTML off the main thread.
 */
package ie.brisavia.viewmodel

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.flip_pay.models.AccountInfo
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.consent.ConsentManager
import ie.brisavia.fragment.SearchFragmentViewModel
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.registration.GigyaManager
import ie.brisavia.registration.UserHasMandatoryFieldsUseCase
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.sdkmanager.SdkPrivacyManager
import ie.brisavia.tracking.AnalyticsWrapper
import ie.brisavia.tracking.Cxense
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.tracking.performance.PerformanceManager
import ie.brisavia.usecase.article.GenerateArticleHtmlUseCase
import ie.brisavia.usecase.articletextsize.GetArticleTextSizeUseCase
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.EnvironmentSwitch
import ie.brisavia.util.Event
import ie.brisavia.util.Prefs
import ie.brisavia.util.PushAndDeepLinkUtils
import ie.brisavia.util.SectionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.parcelize.Parcelize
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The class-level suppression covers the unchecked `as T` cast in the nested factory's create
 * method.
 */
@Suppress("UNCHECKED_CAST")
class SingleArticleFragmentViewModel : ConsentManager.GlobalConsentListener, AndroidViewModel {
    private val TAG = "SingleArticleFragmentViewModel"

    /**
     * Holds the running article download so that fetchArticle can cancel it before starting
     * another.
     */
    private var articleFetchJob: Job? = null
    /**
     * Holds the running HTML generation. A new state cancels it, so an older state's HTML cannot
     * overwrite a newer one.
     */
    private var htmlGenJob: Job? = null
    /**
     * While this job is active, a further metered check is skipped unless the caller asks to
     * cancel it.
     */
    internal var meteredCheckJob: Job? = null

    val section: Section
    /**
     * This stays uninitialised until an article is supplied or fetched. Callers guard access with
     * articleInitialised(), because reading it earlier throws.
     */
    lateinit var article: Article
    var articleId: String
    /**
     * This is passed to EnvironmentSwitch when building the article URL. It is null when the first
     * constructor is used without one.
     */
    var cacheBusterTimestamp: Long?
    val readMoreArticles: ArrayList<Article>?
    internal val searchArticle: SearchFragmentViewModel.SearchArticle?
    var articleVisible: Boolean

    /**
     * The config, template and snippet fields below must all be set before initialiseFromArticle
     * or HTML generation runs, because they are lateinit.
     */
    lateinit var appConfig: AppConfig
    lateinit var articleTemplate: String
    lateinit var articleHtmlTemplates: GeneralConfig.ArticleTemplates
    lateinit var htmlSnippets: Array<Snippet>
    /**
     * Ensures the article view is tracked once per state and visibility period. A state change or
     * articleNoLongerVisible resets it to false.
     */
    var trackedArticleView: Boolean = false
    /**
     * Ensures subscription-offer tracking happens once per state. It is reset whenever the
     * calculated state changes.
     */
    private var alreadyTrackedSubsViewed: Boolean = false
    /**
     * Reset to 0 on every state change, because new HTML is loaded for the new state.
     */
    var webViewLastScrollY: Int = 0

    /**
     * Every assignment, including null, is also posted to articleStateLiveData. This means
     * observers see changes made from any thread.
     */
    var currentArticleState: ArticleState? = null
        private set(value) {
            field = value
            _articleStateLiveData.postValue(field)
        }
    /**
     * Null means no check has completed for the current login. Success carries a response; Fail
     * means the request timed out or returned nothing.
     */
    var meteredAccessResult: MeteredResult? = null
        private set

    private var openType: PushAndDeepLinkUtils.OpenType?
    private var originalDeeplinkUrl: String?
    private var referrerDeeplinkUrlHost: String?

    internal val subRepo = SubscriptionRepository.getInstance()
    private val gigyaManager: GigyaManager = GigyaManager.getInstance()

    /**
     * Starts as the repository's current packages snapshot, which may be null. The packages
     * collector in subscribeToSubscriptionEventsIfPremiumOrMetered replaces it as results arrive.
     */
    internal var subPackagesResult = subRepo.getPackages().value

    private val _articleHtml = MutableLiveData<String>()
    val articleHtml: LiveData<String> = _articleHtml

    private val _updateMeteredAccessCount = MutableLiveData<MeteredAccessResponse>()
    val updateMeteredAccessCount: LiveData<MeteredAccessResponse> = _updateMeteredAccessCount

    private val _registrationOverlayVisibility = MutableLiveData(false)
    val registrationOverlayVisibility: LiveData<Boolean> = _registrationOverlayVisibility

    /**
     * Starts true, so the article stays covered until the first HTML is generated or a metered
     * check ends.
     */
    private val _showArticleBlockingSpinner = MutableLiveData(true)
    val showArticleBlockingSpinner: LiveData<Boolean> = _showArticleBlockingSpinner

    /**
     * Wrapped in Event so that one true value drives a single full-screen blocker display.
     */
    private val _showMeteredLimitFullBlocker = MutableLiveData(Event(false))
    val showMeteredLimitFullBlocker : LiveData<Event<Boolean>> = _showMeteredLimitFullBlocker

    private val _articleStateLiveData = MutableLiveData<ArticleState>()
    val articleStateLiveData: LiveData<ArticleState> = _articleStateLiveData

    private val hideReadMoreButton: Boolean

    /**
     * Kept in a field so the same instance can be removed again in onCleared.
     */
    private val gigyaListener = getGigyaEventListener()
    val homeDeliverySubscription = SubscriptionRepository.getInstance().getHomeDeliverySubscription().asLiveData()

    /**
     * Stays empty until initialiseFromArticle combines the base ad path with the article's ad unit
     * id.
     */
    var adMobArticleMPUId: String = ""

    /**
     * Reset to false at the start of each fetchArticle.
     */
    val articleFetchErrorMutableLiveData = MutableLiveData<Boolean>()
    val articleFetchErrorLiveData: LiveData<Boolean>
        get() = articleFetchErrorMutableLiveData

    val articleMutableLiveData = MutableLiveData<Article>()
    val articleLiveData: LiveData<Article>
        get() = articleMutableLiveData

    private val cxenseArticleSegmentsMutableLiveData = MutableLiveData<List<String>>()
    val cxenseArticleSegmentsLiveData: LiveData<List<String>>
        get() = cxenseArticleSegmentsMutableLiveData

    /**
     * Seeded from preferences and kept in sync by sharedPreferencesListener.
     */
    private val _showSubscriberOnBoardingMutableLiveData = MutableLiveData(Prefs.getShouldShowSubscriberOnBoarding(getApplication<Application>().applicationContext))
    val showSubscriberOnBoardingMutableLiveData: LiveData<Boolean> = _showSubscriberOnBoardingMutableLiveData

    /**
     * Seeded at construction, so textSizeLiveData has a value when getGenerateArticleHtmlUseCase
     * reads it with !!.
     */
    private val _textSizeMutableLiveData = MutableLiveData(GetArticleTextSizeUseCase().invoke(getApplication<Application>().applicationContext))
    val textSizeLiveData: LiveData<Int>
        get() = _textSizeMutableLiveData

    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly. A lambda
     * passed inline could be collected and stop receiving callbacks.
     */
    private val sharedPreferencesListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if ("should_show_subscriber_on_boarding" == key) {
            // Only the onboarding flag and text size keys are acted on; any other key is ignored.
            _showSubscriberOnBoardingMutableLiveData.value =
                Prefs.getShouldShowSubscriberOnBoarding(getApplication<Application>().applicationContext)
        } else if ("article_text_size_percentage" == key) {
            // A text-size change only updates the LiveData here. The HTML is regenerated only on
            // the next state change.
            _textSizeMutableLiveData.value =
                GetArticleTextSizeUseCase().invoke(getApplication<Application>().applicationContext)
        }
    }

    /**
     * Receives consent JavaScript from onConsentChanged for the web view to apply.
     */
    private val _webviewConsentLiveData: MutableLiveData<String?> = MutableLiveData()
    val webviewConsentLiveData: LiveData<String?> = _webviewConsentLiveData

    /**
     * Null means not fetched yet, or cleared by a login change. Otherwise it holds the Success or
     * Fail of fetchWebSessionCookie.
     */
    private val _webSessionCookieLiveData: MutableLiveData<SessionCookieResult?> = MutableLiveData(null)
    val webSessionCookieLiveData: LiveData<SessionCookieResult?> = _webSessionCookieLiveData

    /**
     * articleId defaults to the given article's id. If no article is given, it defaults to an
     * empty string.
     */
    constructor(
        section: Section,
        article: Article?,
        searchArticle: SearchFragmentViewModel.SearchArticle?,
        articleId: String = article?.id ?: "",
        cacheBusterTimestamp: Long? = null,
        readMoreArticles: ArrayList<Article>?,
        application: Application,
        isVisible: Boolean,
        openType: PushAndDeepLinkUtils.OpenType?,
        originalDeeplinkUrl: String?,
        referrerDeeplinkUrlHost: String?,
        hideReadMoreButton: Boolean
    ) : super(application) {

        this.section = section
        this.searchArticle = searchArticle
        this.articleId = articleId
        this.cacheBusterTimestamp = cacheBusterTimestamp
        this.readMoreArticles = readMoreArticles
        this.articleVisible = isVisible
        this.openType = openType
        this.originalDeeplinkUrl = originalDeeplinkUrl
        this.referrerDeeplinkUrlHost = referrerDeeplinkUrlHost
        this.hideReadMoreButton = hideReadMoreButton

        // Prefers the explicit article, then the one already fetched by search. If neither exists,
        // article stays uninitialised and articleInitialised() returns false.
        val articleToSet = article ?: this.searchArticle?.fetchedArticle
        if (articleToSet != null) {
            this.article = articleToSet
            (articleLiveData as MutableLiveData).value = articleToSet
        }

        // Runs observeGeneralConfig in the view model's scope, so it is cancelled when the view
        // model is cleared.
        viewModelScope.launch {
            observeGeneralConfig(application, this@SingleArticleFragmentViewModel)
        }

        // These three registrations are paired with the removals in onCleared. Adding one here
        // without its removal would keep this view model referenced after it is cleared.
        gigyaManager.addListener(gigyaListener)
        Prefs.registerSharedPreferenceListener(application.applicationContext, sharedPreferencesListener)
        SdkPrivacyManager.getConsentManager(application).addGlobalListener(this)

    }

    // This constructor is used to initialise the view model when the article has not yet been fetched and the section is known
    constructor(
        section: Section,
        searchArticle: SearchFragmentViewModel.SearchArticle?,
        articleId: String,
        cacheBusterTimestamp: Long,
        readMoreArticles: ArrayList<Article>?,
        application: Application,
        isVisible: Boolean,
        openType: PushAndDeepLinkUtils.OpenType?,
        originalDeeplinkUrl: String?,
        referrerDeeplinkUrlHost: String?,
        hideReadMoreButton: Boolean
    ):this(
        section,
        null,
        searchArticle,
        articleId,
        cacheBusterTimestamp,
        readMoreArticles,
        application,
        isVisible,
        openType,
        originalDeeplinkUrl,
        referrerDeeplinkUrlHost,
        hideReadMoreButton
    )

    /**
     * Reads article, appConfig and articleHtmlTemplates, so all three must be initialised first.
     * The template must be chosen before state calculation, because HTML generation uses it.
     */
    fun initialiseFromArticle () {
        articleTemplate = getArticleTemplate(articleHtmlTemplates)
        adMobArticleMPUId = "${appConfig.baseMobAd}/${ArticleUtils.extractAdUnitId(
            article,
            SectionUtils.getSectionAdUnitIds(appConfig.sections)
        )}"
        subscribeToSubscriptionEventsIfPremiumOrMetered()
        maybeCalculateState()
        fetchCxenseArticleSegments()
    }

    /**
     * Cancelling the previous job means only the latest request's result is delivered. The URL
     * includes cacheBusterTimestamp when one is set.
     */
    fun fetchArticle () {
        articleFetchErrorMutableLiveData.value = false
        articleFetchJob?.cancel()
        val url = EnvironmentSwitch.getArticleUrl(appConfig, articleId, cacheBusterTimestamp)
        articleFetchJob = viewModelScope.launch {
            fetchArticleFromNetwork(url, this@SingleArticleFragmentViewModel)
        }
    }

    override fun onCleared() {
        super.onCleared()
        gigyaManager.removeListener(gigyaListener)
        Prefs.unregisterSharedPreferenceListener(getApplication<Application>().applicationContext, sharedPreferencesListener)
        SdkPrivacyManager.getConsentManager(getApplication()).removeGlobalListener(this)
    }

    /**
     * Runs on login and logout. Clearing currentArticleState guarantees the next calculation
     * counts as a change, because a calculated state is never null, so the HTML is always
     * regenerated for the new user.
     */
    private fun handleLoginStateChange() {
        if (!articleInitialised()) return // not fetched yet: its state is calculated once it is
        currentArticleState = null
        _webSessionCookieLiveData.value = null
        _showArticleBlockingSpinner.value = true
        // A metered non-subscriber needs a fresh access response for the new account. Any
        // in-flight check for the old account is cancelled so its result is discarded.
        if (article.isMetered && !subRepo.isSubscribed()) {
            meteredAccessResult = null
            maybeDoMeteredAccessCheck(cancelCurrentCheck = true)
        }
        else calculateArticleStateAndUpdateHtmlIfChanged()

    }

    /**
     * Login also hides the registration overlay, using postValue so the call works from any
     * thread. Both callbacks then recalculate for the new user.
     */
    private fun getGigyaEventListener(): GigyaManager.GigyaEventListener {
        return object : GigyaManager.GigyaEventListener {
            override fun onLogin(newUser: Boolean) {
                _registrationOverlayVisibility.postValue(false)
                handleLoginStateChange()
            }

            override fun onLogout() {
                handleLoginStateChange()
            }

        }
    }

    /**
     * Free articles return at once and get no subscription or package collection. For premium or
     * metered articles, each non-null subscribed-status emission is handed to
     * SubscriptionEventCollector.
     */
    private fun subscribeToSubscriptionEventsIfPremiumOrMetered() {
        if (!article.isPremium && !article.isMetered) return

        viewModelScope.launch {
            subRepo.getSubscribedStatus().collect { data ->

                data?.let { subscribedStatus ->
                    Timber.tag(TAG).d("isSubscribed event = %s", subscribedStatus.isSubscribed())

                    SubscriptionEventCollector(this@SingleArticleFragmentViewModel).emit(subscribedStatus)
                }
            }
        }
        // When packages are missing or failed, this collects the packages flow and recalculates on
        // each result. A sibling coroutine triggers a refetch after 10000 ms if nothing successful
        // has arrived by then.
        if (subPackagesResult == null || !subPackagesResult!!.success ) {
            viewModelScope.launch {
                launch {
                    delay(10000)
                    if (subPackagesResult == null || !subPackagesResult!!.success ) fetchSubscriptionPackages(subRepo)
                }
                subRepo.getPackages().collect { data ->
                    Timber.tag(TAG).i("flippay result received = %s", data?.success)
                    subPackagesResult = data

                    maybeCalculateState()
                }
            }
        }
    }

    /**
     * Converts the repository's purchase flow into LiveData for the caller to observe.
     */
    fun initiatePurchase(plan: SubscriptionPlan, href: String, referrer: String, activity: Activity): LiveData<FlipPayResult<Subscription>?> {
        return subRepo.initiatePurchase(plan, href, referrer, activity).asLiveData()
    }

    /**
     * Returns a new LiveData on each call, filled asynchronously by the top-level
     * getCxenseUserSegments function.
     */
    fun getCxenseUserSegments(): LiveData<List<String>> {
        val cxenseUserSegmentMutableLiveData = MutableLiveData<List<String>>()

        viewModelScope.launch {
            ie.brisavia.viewmodel.getCxenseUserSegments(cxenseUserSegmentMutableLiveData)
        }

        return cxenseUserSegmentMutableLiveData
    }

    /**
     * Checks run in a fixed order: subscriber, then premium, then metered, then registration-only.
     * A subscriber is never blocked, even on premium or metered articles. If no branch blocks, the
     * state stays NotBlocked.
     */
    internal fun calculateArticleStateAndUpdateHtmlIfChanged(accountInfo: AccountInfo? = GigyaManager.getInstance().accountInfo) {
        val meteredResult = meteredAccessResult
        var calculatedArticleState: ArticleState =
            ArticleState.NotBlocked

        // For premium articles, a valid suspended purchase wins first. Next, a successful package
        // fetch gives the subscribe prompt; otherwise the packages-error variant is shown.
        if (subRepo.isSubscribed()) {
            // Subscribed users are never blocked
        } else if (article.isPremium) {
            // Premium state checks
            if (subRepo.getSubscribedStatus().value.suspendedPurchase?.isValid() == true
            ) {
                // User is not subscribed but has a suspended account
                calculatedArticleState = ArticleState.BlockedShowSuspendedAccount
            } else if (subPackagesResult?.success == true) {
                // If we are here then the article is premium and the user is not subscribed
                calculatedArticleState = ArticleState.BlockedShowSubscribe
            } else {
                // If we are here then the article is premium and the user is not subscribed
                // but there was an error fetching the available packages
                calculatedArticleState = ArticleState.BlockedShowSubscribePackagesError
            }
        } else if (article.isMetered) {
            // Metered state checks
            if (!gigyaManager.isLoggedIn) {
                // Metering flow for non-logged-in user
                calculatedArticleState = ArticleState.BlockedShowMeteringRegisterOrLogIn
            } else if (meteredResult is MeteredResult.Success){
                // Example with itemUsed true: itemsUsed 5 of itemsLimit 5 gives the soft nudge,
                // while 3 of 5 gives plain NotBlockedShowMetering. When access is denied,
                // suspended purchase is checked before packages availability.
                if (meteredResult.meteredAccessResponse.access) {
                    // Metered article access allowed
                    if (meteredResult.meteredAccessResponse.itemUsed &&
                        meteredResult.meteredAccessResponse.itemsUsed == meteredResult.meteredAccessResponse.itemsLimit) {
                        // Metered article access allowed & article count limit reached
                        calculatedArticleState = ArticleState.NotBlockedShowMeteringSoftNudge(meteredResult.meteredAccessResponse)
                    } else {
                        calculatedArticleState = ArticleState.NotBlockedShowMetering(meteredResult.meteredAccessResponse)
                    }

                } else {
                    // Metered article access denied
                    if (subRepo.getSubscribedStatus().value.suspendedPurchase?.isValid() == true
                    ) {
                        // Metered article access denied and the user has a suspended account
                        calculatedArticleState =
                            ArticleState.BlockedShowMeteringSuspendedAccount(meteredResult.meteredAccessResponse)
                    } else if (subPackagesResult?.success == true) {
                        // Metered article access denied but packages are available
                        calculatedArticleState = ArticleState.BlockedShowMeteringExpired(meteredResult.meteredAccessResponse)
                    } else {
                        // Metered article access denied but packages are not available
                        calculatedArticleState = ArticleState.BlockedShowMeteringExpiredPackagesError(meteredResult.meteredAccessResponse)
                    }
                }
            } else {
                // If we are here then the user is logged in but has not been given an access response
                // Check for complete user data
                accountInfo?.let { account ->
                    if (!UserHasMandatoryFieldsUseCase(account, appConfig.mandatoryFirstPartyDataFields).invoke()) {
                        // This path is reached with a null or Fail metered result. Missing
                        // mandatory fields give the incomplete-data block. Complete fields, or a
                        // null accountInfo, leave the state NotBlocked.
                        calculatedArticleState = ArticleState.BlockedShowMeteringIncompleteUserData
                    }
                }
            }
        } else if (articleRequiresRegistration()) {
            // Free article tagged as requiring registration and the user is not logged in
            calculatedArticleState = ArticleState.BlockedShowRegistration
        }

        // Check if article state has changed
        if (calculatedArticleState != currentArticleState) {
            // The setter posts the new state. Tracking flags and scroll position are reset, so the
            // new content is tracked and shown from the top.
            currentArticleState = calculatedArticleState
            alreadyTrackedSubsViewed = false
            webViewLastScrollY = 0
            trackedArticleView = false

            htmlGenJob?.cancel()

            // Built on the calling thread, so the use case captures the current article, config,
            // metered and package values before the IO work starts.
            val useCase = getGenerateArticleHtmlUseCase(calculatedArticleState)

            htmlGenJob = viewModelScope.launch {
                val html = withContext(Dispatchers.IO) {
                    generateArticleHtml(useCase)
                }
                // A newer state cancels this job. This check stops stale HTML from being written
                // after a cancelled job's generation finishes.
                ensureActive() // if the job has been cancelled do not update the html
                _articleHtml.value = html
                _showArticleBlockingSpinner.value = false

            }

            // Only the registration-required state opens the registration overlay. Other states
            // leave its visibility as it is.
            currentArticleState?.let {
                if (it is ArticleState.BlockedShowRegistration)
                    _registrationOverlayVisibility.postValue(true)
            }
        } else if (calculatedArticleState is ArticleState.NotBlockedShowMetering
            && meteredAccessResult != null) {
                // If the article state has not changed, check if the metered access count needs to be updated
                _updateMeteredAccessCount.value = (meteredAccessResult as? MeteredResult.Success)?.meteredAccessResponse
            }
        }



    /**
     * textSizeLiveData.value is non-null because it was seeded at construction. The metered
     * response is passed only for a Success result.
     */
    private fun getGenerateArticleHtmlUseCase(articleState : ArticleState): GenerateArticleHtmlUseCase {
        return GenerateArticleHtmlUseCase(
            article,
            articleState,
            section,
            getApplication<Application>().applicationContext,
            appConfig,
            htmlSnippets,
            articleTemplate,
            textSizeLiveData.value!!,
            adMobArticleMPUId,
            readMoreArticles,
            (meteredAccessResult as? MeteredResult.Success)?.meteredAccessResponse,
            gigyaManager.isLoggedIn,
            subPackagesResult,
            subRepo.getSubscribedStatus().value,
            hideReadMoreButton
        )
    }

    /**
     * The when must cover every ArticleState because its result is assigned, so a new state needs
     * a label here. Several states share a label: the soft nudge reports as metering, and the
     * suspended-account states report as expired or as the subscribe prompt.
     */
    private fun updatePerformanceAnalytics() {
        currentArticleState?.let { state ->
            val articleLoadWallType = when (state) {
                is ArticleState.NotBlocked -> "NotBlocked"
                is ArticleState.NotBlockedShowMeteringSoftNudge,
                is ArticleState.NotBlockedShowMetering -> "NotBlockedShowMetering"
                is ArticleState.BlockedShowMeteringExpired,
                is ArticleState.BlockedShowMeteringSuspendedAccount -> "BlockedShowMeteringExpired"
                is ArticleState.BlockedShowMeteringExpiredPackagesError -> "BlockedShowMeteringExpiredPackagesError"
                is ArticleState.BlockedShowMeteringRegisterOrLogIn -> "BlockedShowRegisterOrLogInPrompt"
                is ArticleState.BlockedShowMeteringIncompleteUserData -> "BlockedShowMeteringIncompleteUserData"
                is ArticleState.BlockedShowRegistration -> "BlockedShowRegistrationPrompt"
                is ArticleState.BlockedShowSubscribe -> "BlockedShowSubscribePrompt"
                is ArticleState.BlockedShowSubscribePackagesError -> "BlockedShowSubscribePromptPackagesError"
                is ArticleState.BlockedShowSuspendedAccount -> "BlockedShowSubscribePrompt"
            }
            // Add the wall type to the article load trace
            PerformanceManager.getInstance().addArticleLoadWallTypeToTrace(article.id,articleLoadWallType)
        }
    }

    /**
     * True only if a Gigya config exists, article prompts are not disabled in it, the article
     * requires registration, and the user is logged out.
     */
    private fun articleRequiresRegistration(): Boolean {
        // Check article if is tagged with requiredRegistration
        if (gigyaManager.gigyaConfig != null &&
            !gigyaManager.gigyaConfig!!.isDisableRegistrationLoginPromptInArticles &&
            article.requiresRegistration() &&
            !gigyaManager.isLoggedIn) return true
        return false
    }

    /**
     * The first matching layout wins, in the order featured, op-ed, listicle 1, listicle 2.
     * Otherwise the default template is used.
     */
    private fun getArticleTemplate(templates : GeneralConfig.ArticleTemplates): String {
        return when {
            article.isFeaturedLayout() -> templates.articleTemplateFeatured
            article.isOpEdLayout() -> templates.articleTemplateOpEd
            article.isListicle1Layout() -> templates.articleTemplateListicle1
            article.isListicle2Layout() -> templates.articleTemplateListicle2
            else -> templates.articleTemplateDefault
        }
    }

    /**
     * Returns null when the repository has no packages value yet.
     */
    fun getSubscriptionPackages(): List<SubscriptionPlan>? {
        return (subRepo.getPackages().value)?.result
    }

    /**
     * Does nothing until the article is loaded and visible. Each call inside has its own guards,
     * so repeated resumes do not duplicate checks or tracking.
     */
    fun articleResumed() {
        if (articleVisible && articleInitialised()) {
            maybeDoMeteredAccessCheck()
            fireArticleAnalyticsIfVisibleAndStateKnown()
            maybeCalculateState()
        }
    }

    /**
     * Acts only on the change from hidden to visible. Repeated calls while visible are ignored.
     */
    fun articleBecameVisible() {
        if (!articleVisible) {
            articleVisible = true
            if (articleInitialised()) {
                maybeDoMeteredAccessCheck()
                fireArticleAnalyticsIfVisibleAndStateKnown()
                maybeCalculateState()
            }
        }
    }

    /**
     * Metered articles for non-subscribers fall through without calculating, because their state
     * depends on the metered access check. Premium articles wait until a packages result,
     * successful or failed, is known.
     */
    private fun maybeCalculateState() {

        if (!articleVisible) return

        if(article.isFree || subRepo.isSubscribed() || (article.isPremium && subPackagesResult != null)) {
            calculateArticleStateAndUpdateHtmlIfChanged()
        }
    }

    /**
     * Adds the wall type to the performance trace, then tracks the view if that has not already
     * happened.
     */
    fun articleHtmlLoaded() {
        if (articleInitialised()) {
            updatePerformanceAnalytics()
            fireArticleAnalyticsIfVisibleAndStateKnown()
        }
    }

    /**
     * Posts the new state without regenerating HTML, since the setter only publishes the value. A
     * metered article with a response keeps its counter; anything else becomes NotBlocked.
     */
    fun dismissSoftNudgeState() {
        val meteredResult = meteredAccessResult

        currentArticleState =
            if (article.isMetered && meteredResult is MeteredResult.Success)
                ArticleState.NotBlockedShowMetering(meteredResult.meteredAccessResponse)
            else
                ArticleState.NotBlocked
    }

    /**
     * The state is read before the guards, so a null state means there is no calculation yet to
     * attribute the view to.
     */
    private fun fireArticleAnalyticsIfVisibleAndStateKnown() {

        val articleState = currentArticleState

        if (!articleVisible) return
        if (articleState == null) return
        if (trackedArticleView) return

        trackedArticleView = true

        AnalyticsWrapper.trackArticleView(article, articleState, openType, originalDeeplinkUrl, referrerDeeplinkUrlHost, appConfig, getApplication())

        if (articleState is ArticleState.BlockedShowSubscribe ||
            articleState is ArticleState.BlockedShowMeteringExpired) {

            // Only the subscribe and metering-expired walls count as viewing subscription offers.
            trackSubscriptionsViewed()
        }
        // The open source is only tracked for the first article view
        openType = PushAndDeepLinkUtils.OpenType.DEFAULT
        // After the first tracked view, later views report the default open type and no deeplink
        // URL. The referrer host is kept.
        originalDeeplinkUrl = null
    }

    /**
     * Skipped for hidden, non-metered or subscribed cases, and once a Success is held. With
     * cancelCurrentCheck false, a check already running is left to finish.
     */
    internal fun maybeDoMeteredAccessCheck(cancelCurrentCheck: Boolean = false) {

        if (!articleVisible) return
        if (!article.isMetered || subRepo.isSubscribed() || meteredAccessResult is MeteredResult.Success) return
        if (cancelCurrentCheck) meteredCheckJob?.cancel()
        if (meteredCheckJob?.isActive == true) return

        // The spinner covers the article while checking. Access is requested only when the cached
        // account has all mandatory fields. Otherwise the account is refetched and checked again.
        meteredCheckJob = viewModelScope.launch {
            _showArticleBlockingSpinner.postValue(true)
            var account = GigyaManager.getInstance().accountInfo
            if (UserHasMandatoryFieldsUseCase(account, appConfig.mandatoryFirstPartyDataFields).invoke()) {
                // A response slower than 5000 ms, or a null one, is stored as Fail. That leads the
                // calculation to the logged-in-without-response branch.
                val meteredAccessResponse = withTimeoutOrNull(5000) {
                    fetchMeteredAccessResponse(this@SingleArticleFragmentViewModel)
                }
                // If handleLoginStateChange cancelled this check, the result is dropped rather
                // than stored for the wrong user.
                ensureActive()
                meteredAccessResult =
                    if (meteredAccessResponse != null) MeteredResult.Success(meteredAccessResponse)
                    else MeteredResult.Fail()
                calculateArticleStateAndUpdateHtmlIfChanged()
                _showArticleBlockingSpinner.postValue(false)
                updateShouldShowMeteredFullscreenBlocker()
                updateUserProperties()
            } else {
                // The cached account lacked mandatory fields, so fresh account info is fetched
                // before deciding.
                account = GigyaManager.getInstance().fetchAccountInfo()
                if (UserHasMandatoryFieldsUseCase(account, appConfig.mandatoryFirstPartyDataFields).invoke()) {
                    val meteredAccessResponse = withTimeoutOrNull(5000) {
                        fetchMeteredAccessResponse(this@SingleArticleFragmentViewModel)
                    }
                    ensureActive()
                    meteredAccessResult =
                        if (meteredAccessResponse != null) MeteredResult.Success(meteredAccessResponse)
                        else MeteredResult.Fail()
                    calculateArticleStateAndUpdateHtmlIfChanged()
                    _showArticleBlockingSpinner.postValue(false)
                    updateShouldShowMeteredFullscreenBlocker()
                    updateUserProperties()
                } else {
                    // Still incomplete after refetching, so no access request is made. The fetched
                    // account is passed in so the incomplete-data block is chosen from fresh data.
                    calculateArticleStateAndUpdateHtmlIfChanged(account)
                    _showArticleBlockingSpinner.postValue(false)
                }
            }

        }
    }

    /**
     * Shown only for a visible, metered, logged-in case whose access was denied. A Fail result has
     * a null response, so it returns early.
     */
    private fun updateShouldShowMeteredFullscreenBlocker(){
        if (!articleVisible) return

        // Is metered article
        if (!article.isMetered) return
        // Got a metered access response
        val meteredAccessResponse = meteredAccessResult?.meteredAccessResponse ?: return
        // Is logged in
        if (!gigyaManager.isLoggedIn) return
        // Metered access would be blocked
        if (meteredAccessResponse.access) return
        // A missing or non-positive interval turns the full-screen blocker off entirely.
        val fullScreenFlipPayConfig = appConfig.flipPayConfig ?: return
        val minTimeFullscreenBlockMetered = fullScreenFlipPayConfig.fullScreenSubscriptionPromptUpdateIntervalSeconds?.toLong() ?: return
        if (minTimeFullscreenBlockMetered <=0 ) return

        val timeLastShownFullscreenBlockInSeconds = Prefs.getMeteredContentLastShownLimitBlockerInSeconds(getApplication())
        val currentTimeSeconds: Long = TimeUnit.SECONDS.convert(
            System.currentTimeMillis(),
            TimeUnit.MILLISECONDS
        )

        // Rate-limited across articles through preferences. Example with a 3600 s interval and
        // last shown at 1000: now 4700 shows it and stores 4700, while now 4000 does nothing.
        if (currentTimeSeconds - timeLastShownFullscreenBlockInSeconds >= minTimeFullscreenBlockMetered) {
            Prefs.setMeteredContentLastShownLimitBlockerInSeconds(getApplication(), currentTimeSeconds)
            _showMeteredLimitFullBlocker.value = Event(true)
        }

    }

    /**
     * Only metered articles with a Success response update the Firebase user properties.
     */
    private fun updateUserProperties(){
        if (!article.isMetered) return
        val meteredAccessResponse = meteredAccessResult?.meteredAccessResponse ?: return
        FirebaseAnalyticsManager.getInstance().updateUserPropertiesWithMeteredAccessResponse(meteredAccessResponse)
    }

    /**
     * An empty list stands in for packages that have not loaded, so tracking always receives a
     * list.
     */
    private fun getPackagesCurrentlyShowing(): List<SubscriptionPlan> {
        return getSubscriptionPackages() ?: listOf()
    }

    /**
     * Fire analytics events when the user is on an article which has a blocked state where they can purchase a subscription
     */
    private fun trackSubscriptionsViewed() {

        // The flag is cleared on each state change, so this fires at most once per state.
        if (alreadyTrackedSubsViewed) return

        alreadyTrackedSubsViewed = true

        val packages = getPackagesCurrentlyShowing()
        AnalyticsWrapper.trackSubscriptionsViewFromArticle(ArrayList(packages), article)
    }

    /**
     * The base property lets callers read the response without a type check; it is null for Fail.
     */
    sealed class MeteredResult (
        open val meteredAccessResponse: MeteredAccessResponse? = null
    ) {
        data class Success(
            override val meteredAccessResponse: MeteredAccessResponse
        ) : MeteredResult(meteredAccessResponse)

        data class Fail(
            val exception: Throwable? = null
        ) : MeteredResult()
    }

    /**
     * Parcelable so the state can be passed in bundles. States that carry no data are objects; the
     * metered variants carry the response that drove them.
     */
    sealed class ArticleState(
        open val meteredAccessResponse: MeteredAccessResponse? = null
    ) : Parcelable {
        @Parcelize
        object NotBlocked : ArticleState()

        @Parcelize
        object BlockedShowSubscribePackagesError : ArticleState()

        @Parcelize
        object BlockedShowSuspendedAccount : ArticleState()

        @Parcelize
        object BlockedShowMeteringRegisterOrLogIn : ArticleState()

        @Parcelize
        object BlockedShowMeteringIncompleteUserData : ArticleState()

        @Parcelize
        object BlockedShowRegistration : ArticleState()

        @Parcelize
        object BlockedShowSubscribe : ArticleState()

        @Parcelize
        data class BlockedShowMeteringExpiredPackagesError(
            override val meteredAccessResponse: MeteredAccessResponse
        ) : ArticleState(meteredAccessResponse)

        @Parcelize
        data class BlockedShowMeteringExpired(
            override val meteredAccessResponse: MeteredAccessResponse
        ) : ArticleState(meteredAccessResponse)

        @Parcelize
        data class BlockedShowMeteringSuspendedAccount(
            override val meteredAccessResponse: MeteredAccessResponse
        ) : ArticleState(meteredAccessResponse)

        @Parcelize
        data class NotBlockedShowMetering(
            override val meteredAccessResponse: MeteredAccessResponse
        ) : ArticleState(meteredAccessResponse)

        @Parcelize
        data class NotBlockedShowMeteringSoftNudge(
            override val meteredAccessResponse: MeteredAccessResponse
        ) : ArticleState(meteredAccessResponse)

        /**
         * These are the five blocked states that come from metering, including the login and
         * incomplete-data walls.
         */
        val isMeteredBlockedState: Boolean
            get() = this is BlockedShowMeteringExpired ||
                    this is BlockedShowMeteringExpiredPackagesError ||
                    this is BlockedShowMeteringSuspendedAccount ||
                    this is BlockedShowMeteringIncompleteUserData ||
                    this is BlockedShowMeteringRegisterOrLogIn

        /**
         * Every state except the three NotBlocked variants counts as blocked.
         */
        val isBlockedState: Boolean
            get() = this !is NotBlocked &&
                    this !is NotBlockedShowMetering &&
                    this !is NotBlockedShowMeteringSoftNudge
    }

    /**
     * Launched in viewModelScope, which runs on the main thread, so setting value directly is
     * allowed.
     */
    override fun onConsentChanged() {
        viewModelScope.launch {
            _webviewConsentLiveData.value = SdkPrivacyManager.getConsentManager().getWebViewConsentJavascript()
        }
    }

    /**
     * A null cookie becomes Fail. handleLoginStateChange resets this LiveData to null, so the
     * cookie must be fetched again after each login change.
     */
    fun fetchWebSessionCookie() {
        viewModelScope.launch {
            val result = GigyaManager.getInstance().getWebSessionCookie()
            if (result != null) _webSessionCookieLiveData.value = SessionCookieResult.Success(result)
            else _webSessionCookieLiveData.value = SessionCookieResult.Fail()
        }
    }

    /**
     * As with MeteredResult, the base property gives the cookie for Success and null for Fail.
     */
    sealed class SessionCookieResult(
        open val sessionCookie: String? = null
    ){
        data class Success(
            override val sessionCookie: String
        ) : SessionCookieResult(sessionCookie)

        data class Fail(
            val exception: Throwable? = null
        ) : SessionCookieResult()
    }

    /**
     * Reads article and appConfig, so it is only called from initialiseFromArticle after both are
     * set.
     */
    private fun fetchCxenseArticleSegments() {
        viewModelScope.launch {
            cxenseArticleSegmentsMutableLiveData.value = Cxense.getInstance().getArticleSegments(appConfig, article)
        }
    }

    /**
     * Guards every path that reads the lateinit article before a fetched article may have been
     * set.
     */
    fun articleInitialised(): Boolean {
        return this::article.isInitialized
    }

    /**
     * Resetting the tracked flag makes the next articleBecameVisible track the view again.
     */
    fun articleNoLongerVisible() {
        articleVisible = false
        trackedArticleView = false
    }

    /**
     * readMoreArticles is non-null here, although the view model accepts null. Like the first
     * constructor, this factory lets the article be null or the id be empty.
     */
    class SingleArticleViewModelFactory(
        private val section: Section,
        private val article: Article?,
        private val searchArticle: SearchFragmentViewModel.SearchArticle?,
        private val articleId: String = "",
        private val cacheBusterTimestamp: Long? = null,
        private val readMoreArticles: ArrayList<Article>,
        private val application: Application,
        private val isVisible: Boolean,
        private val openType: PushAndDeepLinkUtils.OpenType?,
        private val originalDeeplinkUrl: String?,
        private val referrerDeeplinkUrlHost: String?,
        private val hideReadMoreButton: Boolean
    ) : ViewModelProvider.Factory {
        /**
         * Rejects any class that SingleArticleFragmentViewModel cannot be assigned to, so the
         * unchecked cast to T matches the request.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(SingleArticleFragmentViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            return SingleArticleFragmentViewModel(
                section,
                article,
                searchArticle,
                articleId,
                cacheBusterTimestamp,
                readMoreArticles,
                application,
                isVisible,
                openType,
                originalDeeplinkUrl,
                referrerDeeplinkUrlHost,
                hideReadMoreButton
            ) as T
        }
    }

}
