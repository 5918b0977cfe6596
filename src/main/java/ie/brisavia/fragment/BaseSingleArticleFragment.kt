/*
 * Shows an article in a JSArticleWebView and lays native views over the page at positions that the
 * page's script reports. The script calls the NativeInsertInterface object, which checks each
 * report against articleHtmlVersion on the UI thread. It then runs one
 * updateNativeInsertsPositions pass per insert type, which reuses, recreates or creates views
 * keyed by element id in the binding's nativeAdViews map and sizes and places them. After that,
 * loadNativeViews starts the views that are ready. Size listeners write each view's height back to
 * its div. Visibility rules for the soft nudge, home delivery and onboarding states are applied
 * both to the native views and to the page's divs.
 */
package ie.brisavia.fragment

import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ProgressBar

import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutConfigErrorRetryBinding

import ie.brisavia.model.article.Article
import ie.brisavia.model.article.media.Video
import ie.brisavia.model.article.media.htmlId
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.performance.PerformanceManager
import ie.brisavia.util.Prefs
import ie.brisavia.util.PushAndDeepLinkUtils
import ie.brisavia.util.WidgetUtils
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel
import ie.brisavia.webview.JSArticleWebView
import ie.brisavia.webview.NativeInsertJavascriptInterface
import ie.brisavia.webview.nativeviews.ArticleNativeAgnoPlayer
import ie.brisavia.webview.nativeviews.ArticleNativeHomeDeliverySubscribe
import ie.brisavia.webview.nativeviews.ArticleNativeMpu
import ie.brisavia.webview.nativeviews.ArticleNativeOpenSubsMpu
import ie.brisavia.webview.nativeviews.ArticleNativeSponsoredLinkAd
import ie.brisavia.webview.nativeviews.ArticleNativeSubscriberOnBoarding
import ie.brisavia.webview.nativeviews.ArticleNativeTaboola
import ie.brisavia.webview.nativeviews.ArticleNativeTeadsAd
import ie.brisavia.webview.nativeviews.ArticleNativeView
import ie.brisavia.widget.ArticleToolbar
import ie.brisavia.widget.RegisterPopupView

import java.lang.ref.SoftReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shared implementation of an article shown in a WebView, handling the native ad
 * insertions and other native element insertions.
 */
open class BaseSingleArticleFragment : BaseFragment(), JSArticleWebView.ToggleFullscreenCallback {

    /**
     * Set by the fullScreenCallback that createAgnoPlayer installs while that player is
     * fullscreen, and cleared when it leaves fullscreen. goBack reads it so a back press first
     * exits fullscreen.
     */
    private var fullScreenAgnoPlayer: ArticleNativeAgnoPlayer? = null

    /**
     * Bundle keys shared with the code that builds this fragment's arguments. Readers and writers
     * must use these constants so the strings match.
     */
    companion object {
        const val BUNDLE_KEY_USE_TOOLBAR_LAYOUT = "use_toolbar_layout"
        const val BUNDLE_KEY_ARTICLE = "article"
        const val BUNDLE_KEY_ORIGINAL_DEEPLINK_URL = "original_deeplink_url"
        const val BUNDLE_KEY_REFERRER_DEEPLINK_URL_HOST = "referrer_deeplink_url_host"
        const val BUNDLE_KEY_ARTICLE_ID = "article_id"
        const val BUNDLE_KEY_CACHE_BUSTER_TIMESTAMP = "cache_buster_timestamp"
        const val BUNDLE_KEY_OPEN_TYPE = "open_type"
        const val BUNDLE_KEY_READ_MORE_ARTICLES = "read_more_articles"
        const val BUNDLE_KEY_IS_FIRST_ARTICLE_SHOWN = "is_first_article_show"
        const val BUNDLE_KEY_NAVIGATOR_INDEX = "navigator_index"
        const val BUNDLE_KEY_SECTION = "arg_section"
        const val BUNDLE_KEY_SEARCH_ARTICLE = "search_article"
    }

    /**
     * Source of ad unit ids, app config, the article state and the home delivery subscription.
     * Most native view factories return null while it is null.
     */
    @JvmField
    var mViewModel: SingleArticleFragmentViewModel? = null
    @JvmField
    var mCurrentPageFinishedLoading = false
    /**
     * Every native view factory returns null while this is null. onDestroy uses its id to drop the
     * load trace, and baseUrl is built from its url.
     */
    @JvmField
    var article: Article? = null
    @JvmField
    var mUseToolbarLayout = false
    @JvmField
    var originalDeeplinkUrl: String? = null
    @JvmField
    var referrerDeeplinkUrlHost: String? = null
    @JvmField
    var articleId: String? = null
    @JvmField
    var cacheBusterTimestamp: Long? = null
    @JvmField
    var openType: PushAndDeepLinkUtils.OpenType? = null
    @JvmField
    var readMoreArticles: ArrayList<Article>? = null
    @JvmField
    var searchArticle: SearchFragmentViewModel.SearchArticle? = null
    @JvmField
    var sectionName: String? = null

    // UI references
    @JvmField
    var binding: SingleArticleBinding? = null
    /**
     * A soft reference that only onDestroy uses, to destroy the WebView and native views before
     * clearing it. If the garbage collector has already cleared it, that cleanup is skipped.
     */
    @JvmField
    var bindingSoftRef: SoftReference<SingleArticleBinding>? = null
    /**
     * Kept so removeNavigationListener can unregister exactly the instance that was added.
     */
    var destinationChangedListener: NavController.OnDestinationChangedListener? = null

    /**
     * Version of the HTML in the WebView. A position report is applied only if this value is the
     * same when the JavaScript callback fires and when the UI-thread update runs.
     */
    @JvmField
    val articleHtmlVersion = AtomicInteger(0)

    /**
     * Not read in this class.
     */
    @JvmField
    var currentArticleWebViewHtml: String? = null
    @JvmField
    var isFirstArticleShown = false
    @JvmField
    var currentSection: Section? = null

    /**
     * Passed to new MPU and sponsored link views. An MPU is not loaded while its user segments are
     * null (see loadNativeViews and loadMpus).
     */
    @JvmField
    var cxenseUserSegments: List<String>? = null
    @JvmField
    var cxenseArticleSegments: List<String>? = null
    @JvmField
    var consentString: String? = null
    /**
     * Index of this page inside a parent ArticlesNavigatorFragment, -1 until set.
     * isFragmentVisible passes it to isFragmentSelected.
     */
    @JvmField
    var articlesNavigatorIndex = -1


    /**
     * Registers the destination listener once per fragment instance; onDestroy removes it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        attachNavigationListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregisters so destination changes no longer reset the view model's tracking flag after
        // destruction.
        removeNavigationListener()

        // destroy any performance trace the article might have.
        article?.id?.let {
            PerformanceManager.getInstance().removeArticleLoadTrace(it)
        }

        // make sure to release references
        bindingSoftRef?.get()?.let {
            // detach, cleanup and destroy all WebViews
            destroyWebViewArticleContainer(it.jsArticleWebView)
            removeNativeViews(it)
        }

        // Clearing and nulling the reference makes a second onDestroy skip the WebView and native
        // view cleanup.
        bindingSoftRef?.clear()
        bindingSoftRef = null
    }

    /**
     * The WebView's own fullscreen view is tried first; the Agno player is checked only when that
     * returns false. Returning false leaves the back press to the caller.
     */
    override fun goBack(): Boolean {
        if (binding?.jsArticleWebView?.closeFullscreenView() == true || removeFullscreenAgno()) {
            return true
        }
        return false
    }

    override fun openFullscreenView(view: View?) {
        // Fullscreen requests from the WebView callback are forwarded to bridge.
        bridge.openFullscreen(view)
    }

    override fun closeFullscreenView() {
        bridge.closeFullscreen()
    }

    /**
     * Scrolling the WebView also moves the native views, because they are its children.
     */
    override fun scrollToTop() {
        binding?.jsArticleWebView?.scrollTo(0, 0)
    }

    /**
     * Attach the NativeInsertInterface callbacks onto the WebView.
     * The page reports the positions of the native inserts through
     * NativeArticleInserts so the native views can be placed over it.
     */
    fun attachNativeInsertJavascriptInterface() {
        // A new interface object is created on each call. Calling twice registers the newer one
        // under the same name.
        val nativeInsertJavascriptInterface = object : NativeInsertJavascriptInterface() {
            // Update native inserts ie. mpu etc. based on their position in the HTML
            override fun updateNativePositions(inserts: NativeInsertJavascriptInterface.NativeArticleInserts) {
                // Read on the JavaScript bridge thread before posting, so the UI-thread check can
                // tell whether new HTML arrived in between.
                val htmlVersion = articleHtmlVersion.get()
                // Views and the map are only changed on the UI thread. A report that arrives while
                // the activity is null is dropped.
                activity?.runOnUiThread {
                    binding?.let { binding ->
                        // skip if the article html changed since the positions were reported
                        if (htmlVersion == articleHtmlVersion.get()) {
                            // Each type gets its own factory and expected class. A view whose
                            // class does not match the type now reported for its id is replaced.
                            updateNativeInsertsPositions(
                                binding,
                                inserts.mpuInserts,
                                ::createMpuAd,
                                ArticleNativeMpu::class.java
                            )
                            updateNativeInsertsPositions(
                                binding,
                                inserts.taboolaInserts,
                                ::createTaboolaAd,
                                ArticleNativeTaboola::class.java
                            )
                            updateNativeInsertsPositions(
                                binding,
                                inserts.homeDeliveryInserts,
                                ::createHomeDeliveryAd,
                                ArticleNativeHomeDeliverySubscribe::class.java
                            )
                            updateNativeInsertsPositions(
                                binding,
                                inserts.teadsInserts,
                                ::createTeadsAd,
                                ArticleNativeTeadsAd::class.java
                            )
                            updateNativeInsertsPositions(
                                binding,
                                inserts.openSubscriptionsInserts,
                                ::createNativeOpenSubsAd,
                                ArticleNativeOpenSubsMpu::class.java
                            )
                            updateNativeInsertsPositions(
                                binding,
                                inserts.subscriberOnBoardingInserts,
                                ::createOnBoardingView,
                                ArticleNativeSubscriberOnBoarding::class.java
                            )
                            updateNativeInsertsPositions(
                                binding,
                                inserts.sponsoredLinkInserts,
                                ::createSponsoredLinkAd,
                                ArticleNativeSponsoredLinkAd::class.java
                            )
                            updateNativeInsertsPositions(
                                binding,
                                inserts.agnoPlayerInserts,
                                ::createAgnoPlayer,
                                ArticleNativeAgnoPlayer::class.java
                            )
                            // Runs after every type is placed, so the lazy-load range checks see
                            // the new y positions.
                            loadNativeViews()
                        }
                    }
                }
            }
        }

        // The page's scripts call this name. destroyWebViewArticleContainer removes the interface
        // under the same name.
        binding?.jsArticleWebView?.addJavascriptInterface(
            nativeInsertJavascriptInterface,
            "NativeInsertInterface"
        )
    }

    /**
     * Creates, replaces and positions the native views for the given inserts.
     *
     * An entry in the list of inserts does not mean a view is added to the screen,
     * that is up to the lambda that is passed in; when it returns null the insert
     * gets no view.
     */
    private fun updateNativeInsertsPositions(
        binding: SingleArticleBinding,
        inserts: List<NativeInsertJavascriptInterface.NativeInsert>,
        createNativeView: (SingleArticleBinding, NativeInsertJavascriptInterface.NativeInsert, Int) -> ArticleNativeView?,
        nativeViewClass: Class<*>
    ) {
        // Index among this type's inserts, handed to the factory. It advances even when a factory
        // returns null; for inserts A, B and C with B getting no view, C still receives position
        // 2.
        var position = 0
        inserts.forEachIndexed { _, nativeInsert ->
            val key = nativeInsert.elementId
            // All types share one map keyed by element id, so an id reported under another type
            // replaces the earlier view.
            val view = binding.nativeAdViews[key]

            var actualView = view

            // The comparison uses the exact runtime class, so a subclass of nativeViewClass is
            // also treated as a mismatch and recreated.
            if (actualView == null || actualView::class.java != nativeViewClass) {
                // the existing view has a different type, remove and destroy it
                // so it is recreated.
                if (actualView != null) {
                    binding.nativeAdViews.remove(key)
                    actualView.destroy()
                }

                // create the new one
                actualView = createNativeView(binding, nativeInsert, position)
                if (actualView != null) {
                    // Added as a child of the WebView, so its y is in page coordinates;
                    // isVisibleOrWithinRange subtracts scrollY for that reason.
                    binding.jsArticleWebView.addView(actualView.view)
                    binding.nativeAdViews[key] = actualView
                }
            }

            // Reused and new views alike are resized and moved on every report.
            actualView?.let { nonNullActualView ->
                sizeAndPositionNativeView(
                    nonNullActualView,
                    binding.jsArticleWebView,
                    nativeInsert
                )
            }

            position += 1
        }

        // Reapplies the soft-nudge visibility after each type, so newly created views follow the
        // current state. Nothing changes while the state is null.
        mViewModel?.currentArticleState?.let {
            updateNativeViewVisibilityForSoftNudge(
                it is SingleArticleFragmentViewModel.ArticleState.NotBlockedShowMeteringSoftNudge
            )
        }
    }

    /**
     * Converts the insert's dp size and offset to pixels, centres the view across the WebView and
     * puts its top at the reported y.
     */
    private fun sizeAndPositionNativeView(
        nativeView: ArticleNativeView,
        jsArticleWebView: JSArticleWebView,
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert
    ) {
        val view = nativeView.view
        // With width 300 at density 2.0, this gives 600 px.
        val width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            nativeInsert.width.toFloat(),
            resources.displayMetrics
        ).toInt()

        nativeView.setWidth(width)
        // In a 1080 px wide WebView, (1080 - 600) / 2 = 240, so the view starts at x = 240.
        view.x = (jsArticleWebView.width - width) / 2.0f
        val top = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            nativeInsert.yPosition.toFloat(),
            resources.displayMetrics
        ).toInt()
        // A yPosition of 150 at density 2.0 gives y = 300 px.
        view.y = top.toFloat()
    }

    /**
     * Unlike the other factories, the MPU listener only recentres the view horizontally and does
     * not change the div's height.
     */
    private fun createMpuAd(
        binding: SingleArticleBinding,
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        position: Int
    ): ArticleNativeMpu? {
        val article = article ?: return null
        val mViewModel = mViewModel ?: return null

        val mpu = ArticleNativeMpu(
            nativeInsert,
            binding.jsArticleWebView.context,
            article,
            mViewModel.adMobArticleMPUId,
            position,
            cxenseUserSegments,
            cxenseArticleSegments
        )
        mpu.sizeChangedListener = object : ArticleNativeView.SizeChangedListener {
            override fun onSizeChanged(articleNativeView: ArticleNativeView, width: Int, height: Int) {
                // Looks up the binding at callback time instead of using the one captured at
                // creation, and stops if it is gone.
                val jsArticleWebView = this@BaseSingleArticleFragment.binding?.jsArticleWebView ?: return
                val nativeView = articleNativeView.view
                nativeView.x = (jsArticleWebView.width - width) / 2.0f
            }
        }
        return mpu
    }

    /**
     * Needs only the article. Its size changes resize the matching div through the generic
     * listener.
     */
    private fun createTaboolaAd(
        binding: SingleArticleBinding,
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        position: Int
    ): ArticleNativeTaboola? {
        val article = article ?: return null

        val taboola = ArticleNativeTaboola(article, binding.jsArticleWebView.context, nativeInsert)
        taboola.sizeChangedListener = getNativeInsertSizeChangedListener()
        return taboola
    }

    /**
     * Returns null unless the article, view model, current section and home delivery widget are
     * all present.
     */
    private fun createHomeDeliveryAd(
        binding: SingleArticleBinding,
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        position: Int
    ): ArticleNativeHomeDeliverySubscribe? {
        val article = article ?: return null
        val mViewModel = mViewModel ?: return null
        val currentSection = currentSection ?: return null
        val homeDeliveryWidget = WidgetUtils.getHomeDeliveryWidget() ?: return null
        val widgetConfig = mViewModel.appConfig

        val homeDelivery = ArticleNativeHomeDeliverySubscribe(
            article,
            currentSection,
            homeDeliveryWidget,
            widgetConfig,
            nativeInsert,
            binding.jsArticleWebView.context,
            bridge,
        )
        homeDelivery.sizeChangedListener = getNativeInsertSizeChangedListener()
        // Applied at creation so a user who already has a home delivery subscription gets the view
        // hidden straight away.
        updateHomeDeliveryVisibility(homeDelivery)
        return homeDelivery
    }

    /**
     * Returns null when the app config has no teads config. It uses the Teads listener, which also
     * pads the div.
     */
    private fun createTeadsAd(
        binding: SingleArticleBinding,
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        position: Int
    ): ArticleNativeTeadsAd? {
        val article = article ?: return null
        val mViewModel = mViewModel ?: return null
        val teadsConfig = mViewModel.appConfig.teadsConfig ?: return null
        val teads = ArticleNativeTeadsAd(article, teadsConfig, nativeInsert, binding.jsArticleWebView.context)
        teads.sizeChangedListener = getNativeTeadsInsertSizeChangedListener()
        return teads
    }

    /**
     * In the soft-nudge metering state this returns null, so the id stays absent from the map. A
     * report after the state changes then creates the view.
     */
    private fun createNativeOpenSubsAd(
        binding: SingleArticleBinding,
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        position: Int
    ): ArticleNativeOpenSubsMpu? {
        val mViewModel = mViewModel ?: return null
        val article = article ?: return null

        val mpu = if (mViewModel.currentArticleState
            is SingleArticleFragmentViewModel.ArticleState.NotBlockedShowMeteringSoftNudge
        ) {
            null
        } else {
            ArticleNativeOpenSubsMpu(
                nativeInsert,
                binding.jsArticleWebView.context,
                article,
                mViewModel.adMobArticleMPUId,
                position,
                cxenseUserSegments
            ) {
                // A tap on this insert opens the subscriptions screen.
                navigateToSubscriptionsFragment()
            }.also {
                it.sizeChangedListener = getNativeInsertSizeChangedListener()
            }
        }
        return mpu
    }

    /**
     * Creates a view only while the onboarding preference is set. The subscription check happens
     * in updateSubscriberOnBoardingVisibility, which runs right after creation.
     */
    private fun createOnBoardingView(
        binding: SingleArticleBinding,
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        position: Int
    ): ArticleNativeSubscriberOnBoarding? {
        val article = article ?: return null
        val currentSection = currentSection ?: return null

        val onBoarding = if (
            Prefs.getShouldShowSubscriberOnBoarding(binding.jsArticleWebView.context)
        ) {
            ArticleNativeSubscriberOnBoarding(
                article,
                currentSection,
                nativeInsert,
                binding.jsArticleWebView.context,
                bridge
            ).also {
                it.sizeChangedListener = getNativeInsertSizeChangedListener()
                updateSubscriberOnBoardingVisibility(it)
            }
        } else {
            null
        }

        return onBoarding
    }

    private fun createSponsoredLinkAd(
        binding: SingleArticleBinding,
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        position: Int
    ): ArticleNativeSponsoredLinkAd? {
        val article = article ?: return null
        val mViewModel = mViewModel ?: return null

        val ad = ArticleNativeSponsoredLinkAd(
            nativeInsert,
            binding.jsArticleWebView.context,
            article,
            mViewModel.adMobArticleMPUId,
            cxenseUserSegments,
            cxenseArticleSegments,
            position
        )

        ad.sizeChangedListener = getNativeInsertSizeChangedListener()
        return ad
    }

    /**
     * Create an Agno player inside the WebView for the article video whose
     * html id matches the insert's element id.
     */
    private fun createAgnoPlayer(
        binding: SingleArticleBinding,
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        position: Int
    ): ArticleNativeAgnoPlayer? {
        val article = article ?: return null
        val mViewModel = mViewModel ?: return null
        val appConfig = mViewModel.appConfig ?: return null

        // try and find the Video that matches the insertion's ID
        var video = article.media.firstOrNull {
            it is Video && it.htmlId() == nativeInsert.elementId
        } as? Video

        video ?: return null

        val player = ArticleNativeAgnoPlayer(
            config = appConfig,
            article = article,
            nativeInsert = nativeInsert,
            context = requireContext(),
            viewModelStoreOwner = this,
            lifecycleOwner = viewLifecycleOwner,
            video = video,
            bridge = bridge,
            shouldAutoplay = true,
        ).also {
            it.sizeChangedListener = getNativeInsertSizeChangedListener()
        }

        val fragment = this
        val agnoPlayer = player
        // The callback keeps fullScreenAgnoPlayer pointing at this player only while it is
        // fullscreen, so goBack can find it.
        player.fullScreenCallback = { isFullScreen ->
            if (isFullScreen) {
                fragment.fullScreenAgnoPlayer = agnoPlayer
            } else {
                fragment.fullScreenAgnoPlayer = null
            }
        }
        return player
    }

    /**
     * Clears the field and then asks the player to exit fullscreen. Returning true tells goBack
     * the back press was consumed.
     */
    private fun removeFullscreenAgno(): Boolean {
        fullScreenAgnoPlayer?.let {
            fullScreenAgnoPlayer = null
            it.exitFullscreen()
            return true
        }
        return false
    }

    /**
     * Needs both a binding and a view model. The article, which may be null, and the current state
     * go into SubscriptionsFragment's bundle.
     */
    fun navigateToSubscriptionsFragment() {
        val binding = binding
        if (binding == null) {
            return
        }

        val mViewModel = mViewModel
        if (mViewModel == null) {
            return
        }

        Navigation.findNavController(binding.root)
            .navigate(
                R.id.action_global_subscriptionsFragment,
                SubscriptionsFragment.getBundle(
                    article,
                    mViewModel.currentArticleState
                )
            )
    }

    /**
     * Reapplies the onboarding rule to each onboarding view currently in the map.
     */
    fun updateSubscriberOnBoardingVisibility() {
        val binding = binding
        if (binding == null) {
            return
        }

        binding.nativeAdViews.values.forEach { view ->
            if (view is ArticleNativeSubscriberOnBoarding) {
                updateSubscriberOnBoardingVisibility(view)
            }
        }
    }

    /**
     * The onboarding banner is shown only to subscribers while the onboarding
     * preference is still set.
     */
    private fun updateSubscriberOnBoardingVisibility(nativeView: ArticleNativeSubscriberOnBoarding) {
        val binding = binding ?: return

        // Shown only when the preference is set and the user is subscribed. If either is false,
        // the view is hidden.
        val shouldShow = Prefs.getShouldShowSubscriberOnBoarding(
            binding.jsArticleWebView.context
        ) && SubscriptionRepository.getInstance().isSubscribed()
        val display = if (shouldShow) "block" else "none"

        if (shouldShow) {
            nativeView.show()
        } else {
            nativeView.hide()
        }

        // Sets every onboarding_banner_insert div to the same display value and then calls the
        // page's postUpdateNativeInsertPositions. With several onboarding views, this script runs
        // once per view.
        val js = "var divs = document.querySelectorAll(\".onboarding_banner_insert\");" +
            "for (var d of divs) {d.style.display = \"${display}\";}" +
            "postUpdateNativeInsertPositions();"
        executeJavascript(js)
    }

    /**
     * Keep the visibility of the home delivery subscription widget in sync with
     * whether the user has a home delivery subscription or not.
     *
     * If they have one, the prompt to buy home delivery should not be shown.
     */
    fun updateHomeDeliveryVisibility() {
        // Reapplies the home delivery rule to each home delivery view in the map, and does nothing
        // without a binding.
        val binding = binding ?: return

        binding.nativeAdViews.values.forEach { view ->
            if (view is ArticleNativeHomeDeliverySubscribe) {
                updateHomeDeliveryVisibility(view)
            }
        }
    }

    private fun updateHomeDeliveryVisibility(nativeView: ArticleNativeHomeDeliverySubscribe) {
        val mViewModel = mViewModel ?: return

        // Shown only while the subscription value is null. Any non-null subscription hides both
        // the view and every home_delivery_insert div.
        val shouldShow = mViewModel.homeDeliverySubscription.value == null
        val display = if (shouldShow) "block" else "none"

        if (shouldShow) {
            nativeView.show()
        } else {
            nativeView.hide()
        }

        // Sets the display of all home_delivery_insert divs, then calls the page's
        // postUpdateNativeInsertPositions.
        val js = "var divs = document.querySelectorAll(\".home_delivery_insert\");" +
            "for (var d of divs) {d.style.display = \"${display}\";}" +
            "postUpdateNativeInsertPositions();"
        executeJavascript(js)
    }

    /**
     * Resizes the Teads insert's div to the ad's height and adds a bottom
     * padding while the ad has any height.
     */
    private fun getNativeTeadsInsertSizeChangedListener(): ArticleNativeView.SizeChangedListener {
        return object : ArticleNativeView.SizeChangedListener {
            override fun onSizeChanged(articleNativeView: ArticleNativeView, width: Int, height: Int) {
                // The height arrives in pixels and is divided by density for the CSS height. For
                // example, 501 px at density 2.5 gives 200.4, truncated to 200px.
                val heightPx = (height / resources.displayMetrics.density).toInt()
                // A height of zero or less removes the padding; any positive height adds 20px
                // below the div.
                val paddingBottom = if (height <= 0) "0px" else "20px"
                val javascript =
                    "document.getElementById('${articleNativeView.nativeInsert.elementId}').style.height = '${heightPx}px';" +
                        "document.getElementById('${articleNativeView.nativeInsert.elementId}').style.paddingBottom = \"${paddingBottom}\";"
                executeJavascript(javascript)
            }
        }
    }

    /**
     * Keeps the insert's div at the native view's height in CSS pixels, using the same conversion
     * as the Teads listener but without padding.
     */
    private fun getNativeInsertSizeChangedListener(): ArticleNativeView.SizeChangedListener {
        return object : ArticleNativeView.SizeChangedListener {
            override fun onSizeChanged(articleNativeView: ArticleNativeView, width: Int, height: Int) {
                // Any exception here is ignored, including the one the resources lookup throws
                // once the fragment is detached, so a late callback does nothing.
                try {
                    val heightPx = (height / resources.displayMetrics.density).toInt()
                    val javascript =
                        "document.getElementById('${articleNativeView.nativeInsert.elementId}').style.height = '${heightPx}px';"
                    executeJavascript(javascript)
                } catch (ex: Exception) {
                }
            }
        }
    }

    /**
     * Does nothing while a parent navigator reports this page as not selected. A later call, such
     * as from loadMpus or the next position report, loads the views.
     */
    fun loadNativeViews() {
        if (!isFragmentVisible()) {
            return
        }

        val binding = binding
        if (binding == null) {
            return
        }

        binding.nativeAdViews.values.forEach { view ->
            // only load views that aren't loaded yet; MPUs wait for the cxense user
            // segments and lazy loaded views wait until they are near the screen.
            if (view.loaded == false &&
                (!(view is ArticleNativeMpu) || view.cxenseUserSegments != null)
            ) {
                // Lazy inserts wait until isVisibleOrWithinRange passes; other inserts load as
                // soon as they pass the checks above.
                if (!view.nativeInsert.lazyLoad || isVisibleOrWithinRange(view.view)) {
                    view.load()
                }
            }
        }
    }

    /**
     * The range is half the screen height beyond each edge, measured with the system display
     * metrics rather than the WebView's height.
     */
    private fun isVisibleOrWithinRange(view: View): Boolean {
        val binding = binding
        if (binding == null) {
            return false
        }

        if (view.isShown == false) {
            return false
        }

        val preload = Resources.getSystem().displayMetrics.heightPixels / 2
        // For a 2000 px screen (preload 1000), a view at y 3500 with scrollY 1000 gives min 2500.
        // Since 2500 - 1000 = 1500 is within 2000, it counts as in range.
        val min = view.y.toInt() - binding.jsArticleWebView.scrollY
        // With a height of 250, max = 2500 + 250 + 1000 = 3750. The view counts as out of range
        // only once max drops below zero, that is, well above the top.
        val max = min + view.height + preload

        return min - preload <= Resources.getSystem().displayMetrics.heightPixels &&
            max >= 0
    }

    /**
     * Destroys each view and then empties the map. It does not detach the views from the WebView.
     */
    fun removeNativeViews(binding: SingleArticleBinding) {
        binding.nativeAdViews.values.forEach { view ->
            view.destroy()
        }
        binding.nativeAdViews.clear()
    }

    /**
     * Called when user segments are available. It gives them to every existing MPU and then loads
     * any views that are ready, doing nothing while the segments or the binding are null.
     */
    fun loadMpus() {
        val cxenseUserSegments = cxenseUserSegments ?: return
        val binding = binding ?: return

        binding.nativeAdViews.values.forEach { view ->
            if (view is ArticleNativeMpu) {
                view.cxenseUserSegments = cxenseUserSegments
            }
        }

        loadNativeViews()
    }

    /**
     * The result is discarded. The WebView requires this call to be made on the UI thread.
     */
    fun executeJavascript(script: String) {
        binding?.jsArticleWebView?.evaluateJavascript(script, null)
    }

    /**
     * Removing any previous listener first keeps at most one registered. Any destination change
     * resets the view model's trackedArticleView flag.
     */
    private fun attachNavigationListener() {
        removeNavigationListener()
        destinationChangedListener = NavController.OnDestinationChangedListener { _, _, _ ->
            mViewModel?.trackedArticleView = false
        }.also {
            NavHostFragment.findNavController(this).addOnDestinationChangedListener(it)
        }
    }

    /**
     * Unregisters from the same NavController that attachNavigationListener used, then forgets the
     * listener.
     */
    private fun removeNavigationListener() {
        destinationChangedListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
            destinationChangedListener = null
        }
    }

    /**
     * Returns true when there is no ArticlesNavigatorFragment parent, so a standalone article
     * always counts as visible.
     */
    fun isFragmentVisible(): Boolean {
        return (parentFragment as? ArticlesNavigatorFragment)?.isFragmentSelected(
            articlesNavigatorIndex
        ) ?: true
    }

    /**
     * Pauses video inside the page and every Agno player laid over it.
     */
    fun pauseVideo() {
        binding?.jsArticleWebView?.pauseVideo()
        binding?.nativeAdViews?.values?.forEach {
            (it as? ArticleNativeAgnoPlayer)?.pause()
        }
    }

    /**
     * In the soft-nudge state, every view is hidden and players are paused. Otherwise, home
     * delivery and onboarding views keep their own rules and all other views are shown.
     */
    fun updateNativeViewVisibilityForSoftNudge(isSoftNudgeState: Boolean) {
        binding?.nativeAdViews?.values?.forEach { view ->
            if (isSoftNudgeState) {
                view.hide()
                if (view is ArticleNativeAgnoPlayer) {
                    view.pause()
                }
            } else if (view is ArticleNativeHomeDeliverySubscribe &&
                mViewModel?.homeDeliverySubscription?.value != null
            ) {
                // Stays hidden for users with a home delivery subscription.
                view.hide()
            } else if (view is ArticleNativeSubscriberOnBoarding &&
                !(Prefs.getShouldShowSubscriberOnBoarding(view.view.context) &&
                    SubscriptionRepository.getInstance().isSubscribed())
            ) {
                // Stays hidden unless the onboarding preference is set and the user is subscribed.
                view.hide()
            } else {
                view.show()
            }
        }
    }

    /**
     * Only MPU and sponsored link views receive the article segments. Nothing is loaded here, and
     * nothing happens while the segments are null.
     */
    fun setCxenseArticleSegmentsInNativeViews() {
        cxenseArticleSegments?.let { cxenseArticleSegments ->
            binding?.nativeAdViews?.values?.forEach { view ->
                if (view is ArticleNativeMpu) {
                    view.cxenseArticleSegments = cxenseArticleSegments
                } else if (view is ArticleNativeSponsoredLinkAd) {
                    view.cxenseArticleSegments = cxenseArticleSegments
                }
            }
        }
    }

    /**
     * The article url with didomiConfig.notice.enable=false added as a query parameter after any
     * existing ones. Returns an empty string when there is no article or url, or when building the
     * url throws.
     */
    val baseUrl: String
        get() {
            try {
                article?.url?.let {
                    return Uri.parse(it)
                        .buildUpon()
                        .appendQueryParameter("didomiConfig.notice.enable", "false")
                        .build()
                        .toString()
                }
            } catch (ignored: Throwable) {
            }
            return ""
        }

    /**
     * Stops loading and removes both JavaScript interfaces so the page can no longer call back. It
     * then detaches the native child views and destroys the WebView.
     */
    fun destroyWebViewArticleContainer(webview: JSArticleWebView?) {
        webview?.let {
            webview.stopLoading()
            webview.removeJavascriptInterface("AndroidJSInterface")
            webview.removeJavascriptInterface("NativeInsertInterface")
            webview.removeAllViews()
            webview.destroy()
        }
    }

    /**
     * Holds the article screen's views. Each lookup runs at construction, so root must contain all
     * five ids or construction fails.
     */
    class SingleArticleBinding(@JvmField var root: View, @JvmField var articleToolbar: ArticleToolbar?) {

        @JvmField
        var jsArticleWebView: JSArticleWebView = root.findViewById(R.id.jsArticleWebView)
        @JvmField
        var loadingPb: ProgressBar = root.findViewById(R.id.pb_article)
        @JvmField
        var registerPopupView: RegisterPopupView = root.findViewById(R.id.layout_registration)
        @JvmField
        var articleBlockSpinner: View = root.findViewById(R.id.pbArticleBlockingSpinner)
        @JvmField
        var errorView: LayoutConfigErrorRetryBinding = LayoutConfigErrorRetryBinding.bind(root.findViewById(R.id.lFetchError))

        /**
         * Maps element id to view for every native insert currently added to the WebView, across
         * all insert types.
         */
        @JvmField
        val nativeAdViews = HashMap<String, ArticleNativeView>()
    }

    /**
     * Updates the parent navigator's toolbar only while this page is the selected one, or always
     * when there is no navigator parent.
     */
    fun ensureParentNavigatorToolbarUpdated(article: Article) {
        if (isFragmentVisible()) {
            (parentFragment as? ArticlesNavigatorFragment)?.updateToolbar(article)
        }
    }
}
