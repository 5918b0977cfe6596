/*
 * Shows a medium-rectangle ad as a list item, with a placeholder until the ad has loaded. On first
 * composition, Content creates the AdManagerAdView and asks the segments fetcher for segments.
 * When the segments arrive, the callback adds targeting to the section's request and loads the ad.
 * The ad listener sets the observable fetchedAd flag on load, which makes Compose swap the
 * placeholder for the hosted view. It also sets firedImpression, which stops the repeated
 * re-layout loop. remove tears down the view and the segments callback at most once.
 */
package ie.brisavia.widget.listitemprovider

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.analytics.FirebaseAnalytics
import ie.brisavia.compose.components.ThumbnailPlaceholder
import ie.brisavia.feed.CxenseSegmentsFetcher
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.util.AppUtils
import ie.brisavia.util.Utils
import ie.brisavia.util.attachTargeting
import ie.brisavia.util.datastructure.MPUAd
import ie.brisavia.util.removeFromParent
import kotlinx.coroutines.delay

class MpuAdProvider(
    provider: Provider,
    internal val mSection: Section,
    feed: Feed,
    private val mMpuAd: MPUAd,
    private val cxenseSegmentsFetcher: CxenseSegmentsFetcher,
    internal val position: Int
) : ListItemProvider(
    provider,
    mSection,
    feed
) {

    companion object {
        private const val TAG = "MpuAdProvider"
    }

    /**
     * Kept so that remove can unregister the same listener object that was passed to getSegments.
     */
    private var cxenseSegmentsListener: CxenseSegmentsFetcher.Listener? = null

    /**
     * Created on first composition, because it needs a Context; isInitialized checks guard its
     * creation and its teardown.
     */
    internal lateinit var adManagerAdView: AdManagerAdView

    /**
     * Compose state, so setting it from onAdLoaded recomposes Content and replaces the placeholder
     * with the ad.
     */
    private var fetchedAd: MutableState<Boolean> = mutableStateOf(false)
    private var firedImpression: Boolean = false

    /**
     * Makes remove idempotent: a second call skips destroy and removeCallback.
     */
    private var destroyed: Boolean = false

    @Composable
    override fun Content(modifier: Modifier) {
        val context = LocalContext.current
        // Runs on every recomposition, but the isInitialized guard means only the first call
        // builds the view and starts a load.
        setupPublisherAdView(context)

        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {

            if (fetchedAd.value) {
                AndroidView(
                    factory = {
                        setupPublisherAdView(it)
                        adManagerAdView.removeFromParent()
                        adManagerAdView
                    },
                    modifier = Modifier.align(Alignment.Center),
                    update = {
                        adManagerAdView.rootView.requestLayout()
                    })

                // keep re-laying out the ad every second until its impression has fired
                LaunchedEffect(true) {
                    // If the impression has already fired, for example when the row is composed
                    // again, the loop is skipped.
                    if (firedImpression) {
                        return@LaunchedEffect
                    }

                    delay(1000)

                    // Re-lays out at most once per second until the impression fires; leaving
                    // composition cancels the effect at a delay.
                    while (true) {
                        adManagerAdView.rootView.requestLayout()

                        if (firedImpression) {
                            return@LaunchedEffect
                        }

                        delay(1000)
                    }
                }

            } else {
                // Matches the 300 by 250 dp of MEDIUM_RECTANGLE, so the row keeps the same size
                // when the ad replaces it.
                ThumbnailPlaceholder(modifier = Modifier
                    .size(300.dp, 250.dp)
                    .align(Alignment.Center))
            }
        }
    }

    private fun setupPublisherAdView(context: Context) {
        if (this::adManagerAdView.isInitialized) {
            return
        }

        // Built with the application context rather than the composition's context, so the view
        // does not reference the activity.
        adManagerAdView = AdManagerAdView(context.applicationContext)

        // In test mode, a fixed ad unit id replaces the one configured in mMpuAd.
        adManagerAdView.adUnitId = if (AppUtils.isInTestMode()) {
            "ca-app-pub-3940256099942544/6300978111"
        } else {
            this.mMpuAd.adUnitId
        }

        adManagerAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE)

        setupAdListener()

        // The builder is captured by the listener below; targeting is attached and the request
        // sent only once segments arrive.
        val builder = Utils.createBasePubAdRequestForSection(mSection)

        val cxenseSegmentsListener = object : CxenseSegmentsFetcher.Listener {
            override fun onFetched(segments: List<String>) {
                builder.attachTargeting(
                    "ad_mediumrectangle-b$position",
                    segments,
                    null,
                    mSection,
                    null
                )
                adManagerAdView.loadAd(builder.build())
            }

        }
        this.cxenseSegmentsListener = cxenseSegmentsListener
        // The load happens only in onFetched; if the fetcher never calls back, the placeholder
        // stays.
        cxenseSegmentsFetcher.getSegments(cxenseSegmentsListener)
    }

    private fun setupAdListener() {
        adManagerAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()

                // long-pressing the ad opens the Mobile Ads debug menu
                adManagerAdView.touchables?.getOrNull(0)?.setOnLongClickListener {
                    MobileAds.openDebugMenu(adManagerAdView.context, adManagerAdView.adUnitId)
                    true
                }

                fetchedAd.value = true
            }

            override fun onAdImpression() {
                super.onAdImpression()
                firedImpression = true
            }

            // On failure, fetchedAd stays false, so the placeholder remains, and an analytics
            // event records the ad unit id.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                adManagerAdView.context?.let {
                    val firebaseBundle = Bundle()
                    firebaseBundle.putString("AdUnitID", mMpuAd?.adUnitId ?: "unknown")
                    FirebaseAnalytics.getInstance(it).logEvent("DFP_MPU_No_Response_Returned", firebaseBundle)
                }
            }

        }
    }

    override fun remove() {
        super.remove()
        // If Content never ran, there is no view or listener to release; the destroyed flag
        // prevents a second teardown.
        if (this::adManagerAdView.isInitialized && !destroyed) {
            adManagerAdView.destroy()
            cxenseSegmentsFetcher.removeCallback(cxenseSegmentsListener)
            destroyed = true
        }
    }
}
