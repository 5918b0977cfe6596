/*
 * Shows a fluid-size Ad Manager ad inside a frame for an article insert, and forwards the ad's
 * "open-subscriptions" app event to the supplied callback. The public constructor builds the base
 * request with article id and position targeting, then calls load() at once. load() first waits,
 * on a main-thread coroutine, for the subscription status to leave Pending. It then adds
 * user-state, premium, tag and segment targeting once and requests the ad. The loaded and
 * destroyed flags stop load and destroy from acting twice, and destroy also cancels any pending
 * wait.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AppEventListener

import ie.brisavia.model.article.Article
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.repository.SubscriptionRepository.SubscriptionStatus
import ie.brisavia.util.Utils
import ie.brisavia.webview.NativeInsertJavascriptInterface

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ArticleNativeOpenSubsMpu private constructor(
    nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    context: Context,
    val article: Article,
    val adUnitId: String,
    var cxenseUserSegments: List<String>? = null,
    val index: Int,
    val openSubscriptionsCallback: () -> Unit,
    @SuppressLint("InflateParams")
    private val mainView: ViewGroup = FrameLayout(context)
) : ArticleNativeView(context, nativeInsert, mainView) {

    private val TAG = "ArticleNativOpenSubsMpu"

    private val adManagerAdView: AdManagerAdView = AdManagerAdView(mainView.context)

    /**
     * Assigned only in the public constructor's body, which runs after the init block; reading it
     * earlier would throw.
     */
    private lateinit var adRequestBuilder: AdManagerAdRequest.Builder

    /**
     * The coroutine waiting for a settled subscription status; destroy cancels it so a destroyed
     * view does not go on to reload.
     */
    private var subStatusJob: Job? = null

    /**
     * Java callers get overloads without cxenseUserSegments; mpuIndex is passed through as index.
     */
    @JvmOverloads
    constructor(
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        context: Context,
        article: Article,
        adUnitId: String,
        mpuIndex: Int,
        cxenseUserSegments: List<String>? = null,
        openSubscriptionsCallback: () -> Unit
    ) : this(nativeInsert, context, article, adUnitId, cxenseUserSegments, mpuIndex, openSubscriptionsCallback) {
        val builder = Utils.createBasePubAdRequest(article)
        builder.addCustomTargeting("article_id", article.id)
        builder.addCustomTargeting("pos", "native_offer")
        // Must happen before load() below, because load reads this lateinit builder.
        adRequestBuilder = builder
        load()
    }

    init {
        // For index 2 the tag is "article_native_open_subs_mpu_2".
        mainView.tag = "article_native_open_subs_mpu_$index"

        adManagerAdView.id = ViewCompat.generateViewId()
        adManagerAdView.adUnitId = adUnitId
        adManagerAdView.setAdSizes(AdSize.FLUID)
        adManagerAdView.isFocusable = false
        // Only an event named exactly "open-subscriptions" fires the callback; every other app
        // event is ignored.
        adManagerAdView.appEventListener = AppEventListener { adId, _ ->
            if ("open-subscriptions" == adId) {
                openSubscriptionsCallback()
            }
        }
        mainView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mainView.addView(adManagerAdView)
    }

    override fun destroy() {
        super.destroy()
        if (!destroyed) {
            destroyed = true
            adManagerAdView.destroy()
            subStatusJob?.cancel()
        }
    }

    override fun load() {
        val subscriptionStatusFlow = SubscriptionRepository.getInstance().getSubscribedStatus()
        val lastSubValue = subscriptionStatusFlow.value
        // While the status is Pending, nothing is requested yet; the collector re-enters load once
        // a non-Pending value arrives and cancels itself so it runs just once.
        if (lastSubValue is SubscriptionStatus.Pending) {
            subStatusJob = MainScope().launch {
                SubscriptionRepository.getInstance().getSubscribedStatus().collect {
                    if (it !is SubscriptionStatus.Pending) {
                        subStatusJob?.cancel()
                        load()

                    }
                }
            }
            // Returning here leaves loaded false, so the later call from the collector can still
            // go ahead.
            return
        }
        if (!loaded && !destroyed) {
            loaded = true
            // Subscribed wins over login: a logged-in subscriber gets "subscribed", a logged-in
            // non-subscriber "loggedin", anyone else "anon".
            val userStatus: String = when {
                lastSubValue is SubscriptionStatus.Subscribed -> "subscribed"
                GigyaManager.getInstance().isLoggedIn() -> "loggedin"
                else -> "anon"
            }
            adRequestBuilder.addCustomTargeting("user_state", userStatus)
            adRequestBuilder.addCustomTargeting("page_secure", if (article.isPremium) "true" else "false")
            // Visible and hidden tag slugs are sent as one list, and the key is left out when both
            // are empty.
            val articleTags = (article.tags.slugs + article.hiddenTags.slugs)
            if (articleTags.isNotEmpty()) {
                adRequestBuilder.addCustomTargeting("article_taglist", articleTags)
            }
            setupAdListener()
            // The var's value at load time is used; null sends no segment key.
            cxenseUserSegments?.let { adRequestBuilder.addCustomTargeting("CxSegments", it) }
            adManagerAdView.loadAd(adRequestBuilder.build())
        }
    }

    /**
     * Only the first touchable view gets the long-press handler, and nothing is attached if there
     * are none; returning true consumes the long press.
     */
    private fun setupAdListener() {
        adManagerAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                if (!destroyed) {
                    // A long press on the ad opens the Mobile Ads debug menu
                    adManagerAdView.touchables?.let {
                        if (it.size > 0) {
                            it[0].setOnLongClickListener {
                                MobileAds.openDebugMenu(adManagerAdView.context, adManagerAdView.adUnitId)
                                true
                            }
                        }
                    }
                }
            }
        }
    }
}
