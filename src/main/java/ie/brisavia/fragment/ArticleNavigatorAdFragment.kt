/*
 * Shows a full-page ad as one page of an article pager, with arrow buttons that ask the parent
 * ArticlesNavigatorFragment to move between pages. The loaded AdManagerAdView outlives the
 * fragment's view: onViewCreated reattaches it and onDestroy destroys it. The parent calls
 * pageSelected and pageNoLongerSelected, and together isShowing, shownAd and loadingAd decide when
 * a fresh ad is requested. An ad already seen while selected is replaced on the next selection.
 * Loading builds a request for the section, adds user-segment targeting in a coroutine, and on
 * success swaps the new view into adParent and hides the Compose placeholder.
 */
package ie.brisavia.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentArticleNavigatorAdBinding
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.tracking.Cxense
import ie.brisavia.util.AppUtils
import ie.brisavia.util.Utils
import ie.brisavia.util.attachTargeting
import kotlinx.coroutines.launch

class ArticleNavigatorAdFragment : Fragment(), NavigatorChildFragment {
    /**
     * Holds the position given to newInstance and stays -1 until onCreate reads it. It feeds the
     * page type, so 3 gives ad_interstitial-t3.
     */
    var adNumber = -1
    companion object {
        private const val TAG = "ArticleNavigatorAdFragm"
        private const val BUNDLE_KEY_SECTION = "section"
        private const val BUNDLE_KEY_AD_NUMBER = "ad_number"

        /**
         * The section is stored as a Parcelable, which onCreate reads back and asserts non-null.
         */
        fun newInstance(section: Section, position: Int): ArticleNavigatorAdFragment {
            val args = bundleOf(
                BUNDLE_KEY_SECTION to section,
                BUNDLE_KEY_AD_NUMBER to position
            )

            return ArticleNavigatorAdFragment()
                .apply { arguments = args }
        }
    }

    private lateinit var section: Section
    private lateinit var binding: FragmentArticleNavigatorAdBinding

    /**
     * Holds the ad on display; it is destroyed only when a newer ad replaces it or in onDestroy.
     */
    private var adManagerAdView: AdManagerAdView? = null

    /**
     * True between pageSelected and pageNoLongerSelected.
     */
    private var isShowing = false
    /**
     * Set once an ad has been on screen while selected; it makes the next selection or view
     * creation request a replacement.
     */
    private var shownAd = false
    /**
     * Blocks overlapping requests and is cleared in either listener callback.
     */
    private var loadingAd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        section = BundleCompat.getParcelable(requireArguments(), BUNDLE_KEY_SECTION, Section::class.java)!!
        adNumber = requireArguments().getInt(BUNDLE_KEY_AD_NUMBER)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentArticleNavigatorAdBinding.inflate(inflater)
        binding.placeholder.apply {
            // Ties disposal of the Compose placeholder to the view's lifecycle.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                AdPlaceholder()
            }
        }

        // Taps do nothing unless the parent is an ArticlesNavigatorFragment.
        binding.arrowLeft.setOnClickListener {
            val fragment = parentFragment
            if( fragment is ArticlesNavigatorFragment) {
                fragment.previousItem()
            }
        }

        binding.arrowRight.setOnClickListener {
            val fragment = parentFragment
            if( fragment is ArticlesNavigatorFragment) {
                fragment.nextItem()
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adManagerAdView?.also { ad ->
            //big hack, but if this is already visible somewhere we need to remove the view from the hierarchy
            if (ad.parent is ViewGroup) (ad.parent as ViewGroup).removeView(ad)
            binding.adParent.addView(ad)
            binding.placeholder.visibility = View.GONE
        }
        // Requests an ad when none exists yet or when the kept one has already been seen.
        if (adManagerAdView == null || shownAd) loadAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the ad without destroying it, so the kept adManagerAdView can join the next
        // view.
        binding.adParent.removeAllViews()
    }

    override fun onDestroy() {
        adManagerAdView?.also(::remove)
        adManagerAdView = null
        super.onDestroy()
    }

    override fun pageSelected() {
        isShowing = true
        // A seen ad or a missing ad triggers a load. Otherwise an ad that loaded off-screen is now
        // marked as seen, so the next selection replaces it.
        if (shownAd) loadAd()
        else if (adManagerAdView == null) loadAd()
        else shownAd = true
    }

    override fun pageNoLongerSelected() {
        isShowing = false
    }

    private fun loadAd() {
        // Returns without starting a request while one is in flight, when the fragment is
        // detached, or before the app config exists. In the last two cases loadingAd stays false,
        // so a later call can retry.
        if (loadingAd) return
        val ctx = context ?: return
        val appConfig = AppStateManager.getInstance().appConfig.value ?: return
        loadingAd = true
        val ad: AdManagerAdView = AdManagerAdView(ctx).apply {
            setAdSizes(AdSize(320, 480))
            if( AppUtils.isInTestMode()){
                adUnitId = "ca-app-pub-3940256099942544/9214589741"
            } else {
                // Hyphens in the section's ad unit name become underscores, so a-b under base X
                // gives X/a_b/home.
                adUnitId = "${appConfig.baseMobAd}/${section.adUnitName.replace("-", "_")}/home"
            }
        }
        ad.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(adError)
                // Clearing the flag lets the next selection or view creation retry.
                loadingAd = false
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                loadingAd = false
                showAd(ad)
            }
        }
        val adRequestBuilder = Utils.createBasePubAdRequestForSection(section)
        // Segments are fetched in lifecycleScope, which is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            val userSegments = Cxense.getInstance().getUserSegmentIds()
            val pageType = "ad_interstitial-t${adNumber}"
            adRequestBuilder.attachTargeting(pageType, userSegments, null, section, null)
            ad.loadAd(adRequestBuilder.build())
        }
    }

    private fun Int.toDp(ctx: Context): Int {
        return Math.round(this / ctx.resources.displayMetrics.density)
    }

    private fun showAd(ad: AdManagerAdView) {
        // Clears adParent and destroys the previous ad before adding the new one, so only one ad
        // view is attached and alive.
        binding.adParent.removeAllViews()
        adManagerAdView?.also(::remove)
        binding.adParent.addView(ad)
        ad.visibility = View.VISIBLE
        adManagerAdView = ad
        // The ad counts as seen only if the page is selected when loading finishes; an ad that
        // loads off-screen is marked in pageSelected instead.
        shownAd = isShowing
        binding.placeholder.visibility = View.GONE
    }

    /**
     * Used for a replaced ad and in onDestroy; destroy releases the ad view.
     */
    private fun remove(ad: AdManagerAdView) {
        ad.removeCallbacks {  }
        ad.destroy()
    }
}
