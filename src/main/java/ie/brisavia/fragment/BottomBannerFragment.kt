/*
 * Shows one bottom banner ad using two AdManagerAdView slots: a front view that is on screen and a
 * loading view that is built but not yet added. loadAd builds a loading banner for a section or
 * article, waits for the view model's user-segment LiveData to emit, then adds targeting and
 * requests the ad. The ad listener acts only for the view that is still in the loading slot. A
 * loaded ad is swapped into the front slot and slid into the container, while a failure clears
 * both slots. Lifecycle callbacks pause and resume the held ad views and finally destroy them.
 */
package ie.brisavia.fragment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdView
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.util.AppUtils
import ie.brisavia.util.Utils
import ie.brisavia.util.attachTargeting
import ie.brisavia.viewmodel.BottomBannerFragmentViewModel

private const val TAG = "BottomBannerFragment"

class BottomBannerFragment : Fragment() {

    /**
     * Inflated once and reused, and every ad view is added to or removed from it, so onCreateView
     * must run before a banner is swapped in or cleared.
     */
    private lateinit var contentView: FrameLayout
    private val viewModel: BottomBannerFragmentViewModel  by viewModels()
    /**
     * The front view is the one on screen; the loading view is replaced on each loadAd call and is
     * only added once its ad loads.
     */
    private var adViewAdvertisementFront: AdManagerAdView?             = null
    private var adViewAdvertisementForLoading: AdManagerAdView?        = null
    /**
     * Held so the pending observer can be detached before a new load starts or as soon as it
     * fires.
     */
    private var cxenseSegmentsLiveData: LiveData<List<String>>?        = null
    private var cxenseSegmentsObserver: Observer<List<String>>?        = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Keeping the same FrameLayout when the view is created again also keeps any banner
        // already shown inside it.
        if (!this::contentView.isInitialized) {
            contentView = inflater.inflate(R.layout.fragment_bottom_banner, container, false) as FrameLayout
        }
        return contentView
    }

    override fun onPause() {
        super.onPause()
        adViewAdvertisementFront?.pause()
        adViewAdvertisementForLoading?.pause()
    }

    override fun onResume() {
        super.onResume()
        adViewAdvertisementFront?.resume()
        adViewAdvertisementForLoading?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearAds()
    }

    /**
     * Builds "<baseMobAd>/<adUnitName with dashes turned to underscores>/home", so adUnitName
     * "news-ie" with baseMobAd "X" gives "X/news_ie/home". A null section or a blank name gives
     * null, which makes loadAd clear all ads.
     */
    private fun getAdUnitId(section: Section?, config: AppConfig): String? {
        val adUnitName = section?.adUnitName ?: ""
        if (adUnitName.isBlank()) {
            return null
        }
        var adUnitId = "${config.baseMobAd}/${adUnitName.replace("-", "_")}/home"
        return adUnitId
    }

    /**
     * The front banner leaves the container, so the banner area ends up empty; a pending segment
     * observer is left attached.
     */
    fun clearAds() {
        destroyAndRemoveAdView(adViewAdvertisementForLoading)
        adViewAdvertisementForLoading = null

        destroyAndRemoveAdView(adViewAdvertisementFront)
        adViewAdvertisementFront = null

    }

    /**
     * Both fields are cleared even if only one was set, so a second call does nothing.
     */
    private fun removeCxenseObserver() {
        val observer = cxenseSegmentsObserver
        val liveData = cxenseSegmentsLiveData
        if (observer != null && liveData != null) {
            liveData.removeObserver(observer)
        }
        cxenseSegmentsLiveData = null
        cxenseSegmentsObserver = null
    }

    /**
     * Drops only the pending load and leaves the banner on screen; the loading view was never
     * added to contentView, so destroying it is enough.
     */
    fun clearLoadingAd() {
        removeCxenseObserver()
        adViewAdvertisementForLoading?.destroy()
        adViewAdvertisementForLoading = null
    }

    @JvmOverloads
    fun loadAd(cxenseArticleSegments: List<String>? = null,
               article: Article? = null,
               section: Section? = null) {
        // Nothing happens when the fragment has no activity or the app config has not loaded yet.
        val activity = this.activity
        val config = AppStateManager.getInstance().appConfig.value

        if (activity != null && config != null) {
            val selectedSection = section ?: AppStateManager.getInstance().selectedSection.value
            val adUnitId = getAdUnitId(selectedSection, config)
            if (adUnitId != null && selectedSection != null) {
                clearLoadingAd()
                val banner = getAdManagerAdView(activity, adUnitId)
                // An article gives an article-based request; otherwise the request is built from
                // the section.
                val adRequest = if (article != null) Utils.createBasePubAdRequest(article) else Utils.createBasePubAdRequestForSection(selectedSection)
                val liveData = viewModel.getCxenseUserSegments()
                val adManagerAdView = banner
                // Only the banner still waiting to load gets the request once user segments arrive
                val observer = Observer<List<String>> { cxenseUserSegments ->
                    removeCxenseObserver()
                    // A newer loadAd replaces the loading banner, so this check stops a stale
                    // observer from loading an ad into a discarded view.
                    if (adViewAdvertisementForLoading == adManagerAdView) {
                        adRequest.attachTargeting("ad_leaderboard-t1", cxenseUserSegments, cxenseArticleSegments, selectedSection, article)
                        adManagerAdView.loadAd(adRequest.build())
                    }
                }

                cxenseSegmentsLiveData = liveData
                cxenseSegmentsObserver = observer
                // Set before observing, because the observer's identity check compares against
                // this field and may run straight away if the LiveData already holds a value.
                adViewAdvertisementForLoading = banner
                // Observing with viewLifecycleOwner needs the fragment's view to exist when loadAd
                // is called.
                liveData.observe(viewLifecycleOwner, observer)
            } else {
                clearAds()
            }
        }
    }

    /**
     * Uses the BANNER size; in test mode a fixed ad unit id replaces the computed one.
     */
    private fun getAdManagerAdView(context: Context, adUnit: String) : AdManagerAdView {
        val adView = AdManagerAdView(context)
        adView.setAdSizes(AdSize.BANNER)
        if (AppUtils.isInTestMode()) {
            adView.adUnitId = "ca-app-pub-3940256099942544/6300978111"
        } else {
            adView.adUnitId = adUnit
        }
        setupAdListener(adView)
        return adView
    }

    private fun setupAdListener(adView: AdManagerAdView) {
        adView.adListener = object : AdListener() {
            /**
             * Called when an ad request failed.
             */
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // Failures from a superseded banner are ignored; a failure of the current one also
                // removes the banner on screen.
                if (adViewAdvertisementForLoading == adView) {
                    clearAds()
                }
            }
            /**
             * Called when an ad has loaded.
             */
            override fun onAdLoaded() {
                super.onAdLoaded()
                if (adViewAdvertisementForLoading == adView) {
                    swapViews()
                }
            }
        }
    }

    /**
     * Returns false when no banner is loading; otherwise it destroys the old front view and
     * promotes the loaded one before adding it.
     */
    private fun swapViews(): Boolean {
        adViewAdvertisementForLoading?.also { adViewForLoading ->
            adViewAdvertisementFront?.also {
                destroyAndRemoveAdView(it)
                adViewAdvertisementFront = null
            }
            adViewAdvertisementFront = adViewForLoading
            adViewAdvertisementForLoading = null

            // A long press on the first touchable child opens the Mobile Ads debug menu for that
            // ad unit.
            adViewForLoading.touchables?.let {
                if (it.size > 0) {
                    it[0].setOnLongClickListener { v ->
                        MobileAds.openDebugMenu(v.context, adViewForLoading.adUnitId)
                        true
                    }
                }
            }
            adViewForLoading.setBackgroundColor(ContextCompat.getColor(contentView.context, android.R.color.white))
            // Starting the transition before addView makes the new banner slide in from the
            // bottom.
            TransitionManager.beginDelayedTransition(contentView, Slide(Gravity.BOTTOM))
            contentView.addView(adViewAdvertisementFront, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            return true
        }
        return false
    }

    /**
     * A null argument is ignored, and removing a view that was never added to contentView has no
     * effect.
     */
    private fun destroyAndRemoveAdView(adView: AdManagerAdView?) {
        adView?.also {
            it.removeCallbacks { }
            contentView.removeView(adView)
            adView.destroy()
        }
    }

    /**
     * Only the container's visibility changes; the held ad views are not paused.
     */
    fun setVisibility(visibility: Int) {
        contentView.visibility = visibility
    }
}
