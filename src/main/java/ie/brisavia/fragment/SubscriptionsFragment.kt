/*
 * Shows subscription plans inside a WebView and handles the page's login, terms, purchase and
 * contact actions through a JavaScript bridge. Arguments are read in onAttach, and the view and
 * bridge are set up in onViewCreated. Once AppStateManager emits a section, the fragment observes
 * the view model's page event, filters the plans into subPackages, renders the HTML template and
 * loads it. The page reports a purchase as an index into subPackages, so that list must keep the
 * order the page was rendered with. Bridge calls are moved onto the UI thread before they touch
 * views, navigation or LiveData.
 */
package ie.brisavia.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import ie.brisavia.meteredPaywallTransactionString
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.builder.HtmlSnippetBuilder
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.registration.GigyaManager
import ie.brisavia.tracking.AnalyticsWrapper
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.tracking.glitr.GlitrAnalyticsManager
import ie.brisavia.util.ExternalBrowserUtils
import ie.brisavia.util.IntentBuilder
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState
import ie.brisavia.viewmodel.SubscriptionsViewModel
import ie.brisavia.webview.SubscriptionJavascriptInterface

class SubscriptionsFragment : Fragment() {
    private lateinit var subscriptionsViewModel: SubscriptionsViewModel
    private lateinit var webview: WebView
    private lateinit var progressView: ProgressBar

    private lateinit var appStateManager: AppStateManager

    /**
     * Assigned only in the page-event observer, before loadPage runs, so a page that can send
     * purchase indexes always has a list to resolve them against.
     */
    private lateinit var subPackages: List<SubscriptionPlan>

    /**
     * Assigned in the section observer before the page observer is registered, so the tracking
     * methods that read it run after it has a value.
     */
    private lateinit var selectedSection: Section
    private var article: Article? = null
    private var articleState: ArticleState? = null
    private var showOnlyPremiumPlus = false
    private var explanationText: String? = null
    /**
     * Makes sure the subscriptions view is tracked only once per fragment instance, even when the
     * page event fires again, for example after a section change.
     */
    private var alreadyTrackedSubsViewed = false

    companion object {
        const val FRAGMENT_TAG = "SubscriptionsFragment"
        private const val TAG = FRAGMENT_TAG
        private const val EXTRA_ARTICLE = "extra_article"
        private const val EXTRA_ARTICLE_STATE = "extra_article_state"
        private const val EXTRA_SHOW_ONLY_PREMIUM_PLUS = "extra_show_only_premium_plus"
        private const val EXTRA_EXPLANATION_TEXT = "extra_explanation_text"
        private const val SUBSCRIBE_URL = "https://subscribe.publisher.example/"

        @JvmOverloads
        @JvmStatic
        fun getBundle(
            article: Article? = null,
            articleState: ArticleState? = null,
            showOnlyPremiumPlus: Boolean = false,
            explanationText: String? = null,
        ): Bundle {
            val b = Bundle()
            b.putParcelable(EXTRA_ARTICLE, article)
            b.putParcelable(EXTRA_ARTICLE_STATE, articleState)
            b.putBoolean(EXTRA_SHOW_ONLY_PREMIUM_PLUS, showOnlyPremiumPlus)
            b.putString(EXTRA_EXPLANATION_TEXT, explanationText)
            return b
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no arguments bundle, article, state and text stay null.
        this.article = arguments?.getParcelable(EXTRA_ARTICLE)
        this.articleState = arguments?.getParcelable(EXTRA_ARTICLE_STATE)
        // getBoolean gives false for a missing key, and the elvis operator covers a null bundle.
        this.showOnlyPremiumPlus = arguments?.getBoolean(EXTRA_SHOW_ONLY_PREMIUM_PLUS) ?: false
        this.explanationText = arguments?.getString(EXTRA_EXPLANATION_TEXT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscriptions, container, false)
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.ivCloseSubscriptions).setOnClickListener {
            findNavController().popBackStack()
        }

        webview = view.findViewById(R.id.wvSubscriptions)
        progressView = view.findViewById(R.id.pbLoading)
        webview.settings.javaScriptEnabled = true
        // The page's script reaches the bridge methods through this global name.
        webview.addJavascriptInterface(getJavascriptInterface(), "AndroidJSInterface")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        subscriptionsViewModel = ViewModelProvider(requireActivity()).get(
            SubscriptionsViewModel::class.java)
        appStateManager = AppStateManager.getInstance()
        // Each section emission registers the page observer again; removeObservers drops the
        // previous one so a single event does not reload the page and track it several times.
        appStateManager.selectedSection.observe(viewLifecycleOwner, Observer { section ->
            this.selectedSection = section
            subscriptionsViewModel.loadPageEvent.removeObservers(viewLifecycleOwner)
            subscriptionsViewModel.loadPageEvent.observe(viewLifecycleOwner, Observer { data ->
                progressView.visibility = View.GONE
                // A plan with a null badge counts as not premium. For example, with three plans
                // where only the second has premiumPlus true, subPackages holds just that plan,
                // and page index 0 maps to it.
                subPackages = if (showOnlyPremiumPlus) {
                    data.packages.filter { it.flipPayProduct.badge?.premiumPlus == true }
                } else {
                    data.packages
                }
                loadPage(data)
                // Tracking runs after the page is loaded, and trackSubscriptionsViewed makes sure
                // it only happens the first time.
                trackSubscriptionsViewed(data.suspendedAccount)
            })
        })
    }

    private fun loadPage(data: SubscriptionsViewModel.LoadPageData) {
        val page = buildPage(
            subPackages, data.subHtmlTemplate, data.snippets, data.loggedIn, data.paywallHeader, data.paywallFooter, data.suspendedAccount)
        // Relative links in the template resolve against the article base URL, and no history URL
        // is given.
        webview.loadDataWithBaseURL(data.baseArticleUrl, page, "text/html", "UTF-8", null)
    }

    private fun buildPage(
        packages: List<SubscriptionPlan>,
        template: String,
        snippets: Array<Snippet>,
        loggedIn: Boolean,
        paywallHeader: String?,
        paywallFooter: String?,
        suspendedAccount: Boolean,
    ): String {
        // {bodyClasses} is cleared and {content} is replaced by the package HTML built from the
        // snippets, the filtered plans, the paywall header and footer, and explanationText.
        return "$template".replace("{bodyClasses}", "")
            .replace(
                "{content}",
                HtmlSnippetBuilder.getInstance(snippets)
                    .getHtmlForSubscriptionPackages(packages, loggedIn, false, false,
                        requireContext(), paywallHeader, paywallFooter, suspendedAccount, explanationText)
            )
    }

    /**
     * WebView calls bridge methods on its own background thread, not the UI thread. The anonymous
     * subclass gets the article passed to its constructor, and the overrides here read this
     * fragment's fields.
     */
    private fun getJavascriptInterface(): SubscriptionJavascriptInterface {
        return object : SubscriptionJavascriptInterface(article) {
            @JavascriptInterface
            override fun loginTapped() {
                FirebaseAnalyticsManager.getInstance().trackLoginClick(
                    article, "Already a subscriber? Log in", null, "subscription-screen")
                // The login dialog is opened with SUBSCRIBE_URL and the "subscription-screen"
                // source, the same source the click is tracked under.
                GigyaManager.getInstance().showLoginDialog(SUBSCRIBE_URL, article, "subscription-screen")
            }

            override fun registerTapped() {
            }

            @JavascriptInterface
            override fun purchaseSubscription(subIndex: Int) {
                handlePurchaseSubscription(subIndex)
            }

            @JavascriptInterface
            override fun termsClicked() {
                // When no terms intent can be built from the app config, the tap does nothing.
                val intent = IntentBuilder.createTermsAndConditionsIntent(context, appStateManager.appConfig.value)
                if (intent != null) {
                    startActivity(intent)
                }
            }

            @JavascriptInterface
            override fun clickSuspendedAccountContactUs(itemName: String, itemUrl: String) {
                // When called from the bridge thread, the method re-posts itself to the UI thread
                // and returns, so the body runs once, on the main thread. If the fragment has no
                // activity, the call is dropped.
                if (!isOnMainThread()) {
                    postToMainThread {
                        clickSuspendedAccountContactUs(itemName, itemUrl)
                    }
                    return
                }
                ExternalBrowserUtils.openWithCustomTabs(requireActivity(), itemUrl)
                FirebaseAnalyticsManager.getInstance().trackClickSuspendedAccountContactUs(itemName, itemUrl, "suspended-account")
            }
        }
    }

    private fun isOnMainThread() = Thread.currentThread() == Looper.getMainLooper().thread

    private fun postToMainThread(runnable: Runnable) {
        // Returns silently when the fragment is detached.
        activity?.runOnUiThread(runnable)
    }

    private fun handlePurchaseSubscription(subIndex: Int) {
        // Observing LiveData, showing toasts and navigating all need the main thread, and bridge
        // calls arrive off it.
        activity?.runOnUiThread {
            val activity = activity ?: return@runOnUiThread
            // An index from the page that falls outside subPackages is ignored and nothing is
            // tracked or bought.
            val sub = subPackages.getOrNull(subIndex) ?: return@runOnUiThread //Index out of bounds
            trackSubscriptionSelected(sub)
            // A null result is ignored. A non-null result.result means the purchase succeeded;
            // otherwise result.error holds the message.
            subscriptionsViewModel.initiatePurchase(sub, SUBSCRIBE_URL, "app", activity)
                .observe(viewLifecycleOwner, { result ->
                    if (result != null) {
                        if (result.result != null) { //Purchase was successful and we have the subscription object back
                            val message = if (sub.flipPayProduct.badge?.premiumPlus == true) {
                                activity.getString(R.string.subscription_welcome_message_plus)
                            } else {
                                activity.getString(R.string.subscription_welcome_message)
                            }
                            trackSubscriptionPurchased(sub, result.result)
                            // Logged-in users are shown the onboarding dialog; everyone else goes
                            // to the success screen with the plan-specific welcome message.
                            if (GigyaManager.getInstance().isLoggedIn) {
                                showSubscriberOnBoarding(activity)
                            } else {
                                showSubscriptionSuccess(message)
                            }
                        } else {
                            // An empty error string falls back to a generic toast text.
                            if (result.error.isNotEmpty()) {
                                Toast.makeText(context, result.error, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, "Purchase error", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
        }
    }

    private fun showSubscriptionSuccess(subMessage: String) {
        // Popping this screen first means Back from the success screen does not return to the
        // plans.
        findNavController().popBackStack()
        findNavController().navigate(R.id.action_global_subscriptionSuccessFragment, SubscriptionSuccessFragment.getBundle(
            SUBSCRIBE_URL, subMessage, article
        ))
    }

    private fun showSubscriberOnBoarding(activity: FragmentActivity) {
        findNavController().popBackStack()
        SubscriberOnBoardingDialogFragment().show(activity.supportFragmentManager, "SubscriberOnBoardingFrag")
    }

    /**
     * True only when the list holds both yearly and non-yearly plans. For example, [monthly,
     * yearly] gives true, while [yearly] or an empty list gives false.
     */
    private fun isShowingMonthlyAndAnnualSubs(): Boolean {
        val hasMonthly = subPackages.isNotEmpty() && subPackages.any { !it.isYearly }
        val hasAnnual = subPackages.isNotEmpty() && subPackages.any { it.isYearly }
        return hasMonthly && hasAnnual
    }

    private fun trackSubscriptionsViewed(suspendedAccount: Boolean) {
        // Nothing is tracked for suspended accounts. The flag is set before tracking, so a second
        // page event skips this block.
        if (!suspendedAccount && !alreadyTrackedSubsViewed) {
            alreadyTrackedSubsViewed = true
            val article = this.article
            AnalyticsWrapper.let { analytics ->
                if (article != null) {
                    analytics.trackSubscriptionsViewFromArticle(subPackages, article)
                } else {
                    analytics.trackSubscriptionsViewFromSubscribe(subPackages, selectedSection)
                }
            }
        }
    }

    private fun trackSubscriptionSelected(plan: SubscriptionPlan) {
        // Positions are reported 1-based, so the first plan is sent as 1. A plan that is not found
        // in subPackages is not tracked.
        val position = subPackages.indexOf(plan)
        if (position == -1) return
        val article = this.article
        AnalyticsWrapper.let { analytics ->
            if (article != null) {
                analytics.trackSubscriptionSelectedForPurchaseFromArticle(plan, position + 1, article)
            } else {
                analytics.trackSubscriptionSelectedForPurchaseFromSubscribe(plan, position + 1, selectedSection)
            }
        }
    }

    private fun trackSubscriptionPurchased(plan: SubscriptionPlan, subscription: Subscription) {
        // Glitr receives the article even when it is null, and both analytics branches pass the
        // metered transaction string derived from the article state, which may be null.
        GlitrAnalyticsManager.getInstance().trackSubscriptionPurchase(article, subscription)
        val article = this.article
        AnalyticsWrapper.let { analytics ->
            if (article != null) {
                analytics.trackSubscriptionPurchasedFromArticle(plan, subscription, article,
                    articleState?.meteredAccessResponse.meteredPaywallTransactionString(article))
            } else {
                analytics.trackSubscriptionPurchasedFromSubscribe(plan, subscription, selectedSection,
                    articleState?.meteredAccessResponse.meteredPaywallTransactionString(article))
            }
        }
    }
}
