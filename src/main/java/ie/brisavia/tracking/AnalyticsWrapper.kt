package ie.brisavia.tracking

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.registration.UserHasMandatoryFieldsUseCase
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.tracking.glitr.GlitrAnalyticsManager
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.PushAndDeepLinkUtils
import ie.brisavia.util.SectionUtils
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel

/**
 * AnalyticsWrapper serves as a facade for analytics tracking operations.
 * It forwards tracking calls to multiple services (Firebase, Glitr, Cxense) and provides a single
 * interface for tracking article views, section views and subscription events.
 */
object AnalyticsWrapper {

    /**
     * Tracks a view of a specific article across all analytics platforms.
     *
     * @param article The article being viewed
     * @param articleState The current state of the article reading session
     * @param openType The source that led to this article being opened
     * @param originalDeeplinkUrl Original deep link URL if opened via deep link
     * @param referrerDeeplinkUrlHost Referrer host for the deep link if applicable
     * @param config Application configuration containing section information
     * @param context Context used to obtain the application context for analytics
     */
    @JvmStatic
    fun trackArticleView(
        article: Article?,
        articleState: SingleArticleFragmentViewModel.ArticleState,
        openType: PushAndDeepLinkUtils.OpenType?,
        originalDeeplinkUrl: String?,
        referrerDeeplinkUrlHost: String?,
        config: AppConfig,
        context: Context
    ) {
        // With a null article nothing is tracked on any platform.
        if (article != null) {
            // The application context is passed rather than the caller's, so an Activity is not
            // handed to the shared analytics instances.
            FirebaseAnalyticsManager.getInstance(context.applicationContext).trackArticleView(article, articleState, openType, config)
            // The section is resolved from the article's section id against the configured
            // sections and is used only by Glitr; Firebase receives the whole config instead.
            val section = SectionUtils.findNearestSection(
                ArticleUtils.extractSectionId(article),
                config.sections
            )
            GlitrAnalyticsManager.getInstance().trackView(article, articleState, section, openType, originalDeeplinkUrl, referrerDeeplinkUrlHost, config)
            Cxense.getInstance().trackArticleView(article, context.applicationContext)
        }
    }

    /**
     * Tracks a view of a section in the app.
     *
     * @param section The section being viewed
     * @param context Context used to obtain the application context for analytics
     */
    @JvmStatic
    fun trackSectionView(
        section: Section,
        context: Context
    ) {
        Cxense.getInstance().trackSectionView(section, context.applicationContext)
        FirebaseAnalyticsManager.getInstance(context.applicationContext).trackSectionView(section)
        // The config is passed to Glitr as read, possibly null, without the null check that the
        // subscription methods apply before tracking.
        val appConfig = AppStateManager.getInstance().appConfig.value
        GlitrAnalyticsManager.getInstance().trackView(section, appConfig)
    }

    /**
     * Extended version of trackSectionView that includes search information.
     *
     * @param section The section being viewed
     * @param context Context used to obtain the application context for analytics
     * @param searchTerm The search term used (if applicable)
     * @param searchResults The search results identifier (if applicable)
     */
    @JvmStatic
    fun trackSectionView(
        section: Section,
        context: Context,
        searchTerm: String?,
        searchResults: String?
    ) {
        Cxense.getInstance().trackSectionView(section, context.applicationContext)
        // Same as the two-argument overload except that Firebase also receives the search term and
        // results, either of which may be null.
        FirebaseAnalyticsManager.getInstance(context.applicationContext).trackSectionView(section, searchTerm, searchResults)
        val appConfig = AppStateManager.getInstance().appConfig.value
        GlitrAnalyticsManager.getInstance().trackView(section, appConfig)
    }

    /**
     * Tracks when user views subscription plans from the subscribe screen.
     *
     * @param plans List of subscription plans being viewed
     * @param section The section from which the subscription screen was accessed
     */
    @JvmStatic
    fun trackSubscriptionsViewFromSubscribe(
        plans: List<SubscriptionPlan?>,
        section: Section
    ) {
        val appConfig = AppStateManager.getInstance().appConfig.value
        // While the app config is not loaded, the event is dropped and nothing is sent.
        if (appConfig != null) {
            var path = getSectionPathFromSection(section)
            // No plan has been chosen at list view, so the event value is 0.0 regardless of plan
            // prices.
            FirebaseAnalyticsManager.getInstance().trackEcommerceEventFromSubscribe(
                FirebaseAnalytics.Event.VIEW_ITEM_LIST,
                section, plans.filterNotNull(), "subscribe", path, 0.0
            )
        }
    }

    /**
     * Tracks when user views subscription plans from an article (paywall).
     *
     * @param plans List of subscription plans being viewed
     * @param article The article that triggered the paywall
     */
    fun trackSubscriptionsViewFromArticle(
        plans: List<SubscriptionPlan?>,
        article: Article
    ) {
        val appConfig = AppStateManager.getInstance().appConfig.value
        if (appConfig != null) {
            // The path comes from the article's section id, while the article variants also hand
            // Firebase all configured sections.
            var path = getSectionPathFromArticle(article)
            FirebaseAnalyticsManager.getInstance().trackEcommerceEventFromArticle(
                FirebaseAnalytics.Event.VIEW_ITEM_LIST, article,
                appConfig.sections, plans.filterNotNull(), "article", path, 0.0
            )
        }
    }

    /**
     * Tracks when a user selects a specific subscription plan for purchase from the subscribe screen.
     *
     * @param plan The selected subscription plan
     * @param selectedPlanIndex The index of the plan selected
     * @param section The section from which the subscription was accessed
     */
    fun trackSubscriptionSelectedForPurchaseFromSubscribe(
        plan: SubscriptionPlan,
        selectedPlanIndex: Int,
        section: Section
    ) {
        val appConfig = AppStateManager.getInstance().appConfig.value
        if (appConfig != null) {
            var path = getSectionPathFromSection(section)
            // The Firebase helper takes a list of plans, so the selected plan is wrapped as a
            // one-element list.
            val plans = listOf(plan)
            val price = plan.price
            // ADD_TO_CART and BEGIN_CHECKOUT are sent back to back for the same single plan and
            // price, so one selection always produces both steps of the funnel, in this order.
            FirebaseAnalyticsManager.getInstance().trackEcommerceEventFromSubscribe(
                FirebaseAnalytics.Event.ADD_TO_CART,
                section, plans, "subscribe", path, price
            )
            FirebaseAnalyticsManager.getInstance().trackEcommerceEventFromSubscribe(
                FirebaseAnalytics.Event.BEGIN_CHECKOUT,
                section, plans, "subscribe", path, price
            )
        }
    }

    /**
     * Tracks when a user selects a specific subscription plan for purchase from an article (paywall).
     *
     * @param plan The selected subscription plan
     * @param selectedPlanIndex The index of the plan selected
     * @param article The article that triggered the paywall
     */
    @JvmStatic
    fun trackSubscriptionSelectedForPurchaseFromArticle(
        plan: SubscriptionPlan,
        selectedPlanIndex: Int,
        article: Article
    ) {
        val appConfig = AppStateManager.getInstance().appConfig.value
        if (appConfig != null) {
            var path = getSectionPathFromArticle(article)
            val plans = listOf(plan)
            val price: Double = plan.price
            FirebaseAnalyticsManager.getInstance().trackEcommerceEventFromArticle(
                FirebaseAnalytics.Event.ADD_TO_CART,
                article,
                appConfig.sections,
                plans,
                "article",
                path, price
            )
            FirebaseAnalyticsManager.getInstance().trackEcommerceEventFromArticle(
                FirebaseAnalytics.Event.BEGIN_CHECKOUT,
                article,
                appConfig.sections,
                plans,
                "article",
                path, price
            )
        }
    }

    /**
     * Tracks when a user completes a subscription purchase from the subscribe screen.
     *
     * @param plan The selected subscription plan
     * @param subscription The resulting subscription details
     * @param section The section from which the subscription was purchased
     * @param meteredPaywall Identifier for the metered paywall source
     */
    fun trackSubscriptionPurchasedFromSubscribe(
        plan: SubscriptionPlan,
        subscription: Subscription,
        section: Section,
        meteredPaywall: String?
    ) {
        val appConfig = AppStateManager.getInstance().appConfig.value
        if (appConfig != null) {
            var path = getSectionPathFromSection(section)
            // The config only gates this event; unlike the article variant, no config sections are
            // passed on.
            FirebaseAnalyticsManager.getInstance().trackEcommercePurchaseEventFromSubscribe(
                plan,
                subscription,
                section,
                meteredPaywall,
                "subscribe",
                path
            )
        }
    }

    /**
     * Tracks when a user completes a subscription purchase from an article (paywall).
     *
     * @param plan The selected subscription plan
     * @param subscription The resulting subscription details
     * @param article The article that triggered the paywall
     * @param meteredPaywall Identifier for the metered paywall source
     */
    @JvmStatic
    fun trackSubscriptionPurchasedFromArticle(
        plan: SubscriptionPlan,
        subscription: Subscription,
        article: Article,
        meteredPaywall: String?
    ) {
        val appConfig = AppStateManager.getInstance().appConfig.value
        if (appConfig != null) {
            var path = getSectionPathFromArticle(article)
            FirebaseAnalyticsManager.getInstance().trackEcommercePurchaseEventFromArticle(
                article,
                appConfig.sections,
                plan,
                subscription,
                meteredPaywall,
                "article",
                path
            )
        }
    }

    /**
     * Extracts and formats the section path from an article for analytics tracking.
     *
     * @param article The article to extract section information from
     * @return The section path with trailing slash removed if needed
     */
    private fun getSectionPathFromArticle(article: Article): String {
        // Uses the same section id the article view tracking resolves its section from, trimmed of
        // one trailing slash.
        return removeTrailingSlash(ArticleUtils.extractSectionId(article))
    }

    /**
     * Extracts and formats the section path from a Section object for analytics tracking.
     *
     * @param section The section to extract path information from
     * @return The section path with trailing slash removed if needed
     */
    private fun getSectionPathFromSection(section: Section): String {
        // A null serviceName becomes "", so the path sent is empty rather than null.
        return removeTrailingSlash(section.serviceName ?: "")
    }

    /**
     * Removes a trailing slash from a section path, leaving single-character paths untouched.
     *
     * @param path The path to clean
     * @return The path with trailing slash removed if needed
     */
    private fun removeTrailingSlash(path: String): String {
        // Only paths longer than one character are trimmed, so a bare "/" stays "/" and "" stays
        // "". removeSuffix strips one slash only: "news/irish/" becomes "news/irish", but "a//"
        // becomes "a/".
        return if (path.length > 1) {
            path.removeSuffix("/")
        } else {
            path
        }
    }

    /**
     * Gets the current identity account type for analytics segmentation.
     * Returns "full" if user has all mandatory fields completed, "light" if not,
     * or null if appConfig or accountInfo is null.
     *
     * @return The identity account type or null
     */
    fun getIdentityAccountType(): String? {
        // Either value may be null; the result is then null, so callers must handle a missing
        // account type.
        val appConfig = AppStateManager.getInstance().appConfig.value
        val accountInfo = GigyaManager.getInstance().accountInfo
        
        return if (appConfig != null && accountInfo != null) {
            // The account counts as "full" only when it holds every field listed in the config's
            // mandatory first-party data fields; otherwise it is "light".
            val hasMandatoryFields = UserHasMandatoryFieldsUseCase(
                accountInfo,
                appConfig.mandatoryFirstPartyDataFields
            ).invoke()
            
            if (hasMandatoryFields) "full" else "light"
        } else {
            null
        }
    }
}
