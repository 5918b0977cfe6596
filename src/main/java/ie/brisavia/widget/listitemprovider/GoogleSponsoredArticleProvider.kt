/*
 * Supplies one feed list item that shows a Google Ad Manager native ad as a sponsored article
 * cell. Loading starts in the constructor, or on the first composition of Content when lazyLoad is
 * set. loadAd waits for Cxense segments, attaches them as targeting to a section-based request,
 * and only then asks AdLoader for the ad. The native-ad callback stores the ad and sets the
 * Compose state fetched, so Content inflates the layout, binds headline, label and image into a
 * NativeAdView, and polls layout until the impression callback sets firedImpression. remove marks
 * the provider destroyed, unregisters the segment listener and destroys any held ad, and Firebase
 * events prefixed gam_article trace each stage.
 */
package ie.brisavia.widget.listitemprovider

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.drawable.DrawableCompat
import com.galverex.app.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.SponsoredArticleLayoutBinding
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import ie.brisavia.feed.CxenseSegmentsFetcher
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.AppUtils
import ie.brisavia.util.Utils
import ie.brisavia.util.attachTargeting
import kotlinx.coroutines.delay

class GoogleSponsoredArticleProvider constructor(
    provider: Provider,
    val config: AppConfig,
    section: Section,
    feed: Feed,
    adUnitId: String,
    private val cxenseSegmentsFetcher: CxenseSegmentsFetcher,
    private val positionTargeting: String,
    context: Context,
    private val lazyLoad: Boolean,
    val position: Int
) : ListItemProvider(provider, section, feed) {

    companion object {
        private const val TAG = "GoogleSponsoredProvider"
        private const val FA_LOG_NAME_PREFIX = "gam_article"
    }

    /**
     * Guards loadAd so the request is built only once, even though Content calls it on every
     * composition.
     */
    private var loaded = false
    private var nativeAd: NativeAd? = null
    private var cxenseSegmentsListener: CxenseSegmentsFetcher.Listener? = null
    /**
     * Set by onAdImpression; the polling loop in Content stops once it is true.
     */
    private var firedImpression = false
    /**
     * Set in remove; a native ad that arrives afterwards is destroyed at once instead of being
     * stored.
     */
    private var destroyed = false
    private val context = context.applicationContext
    /**
     * In test mode a fixed unit id replaces the one passed in, and the logged ad_unit_id reports
     * whichever is used.
     */
    private val adUnitId = if(AppUtils.isInTestMode())
        "/6499/example/native"
    else
        adUnitId

    /**
     * Read in Content, so setting it to true from the ad callback triggers the recomposition that
     * draws the ad.
     */
    private val fetched: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Without lazyLoad the request starts as soon as the provider is built; otherwise it waits for
     * Content.
     */
    init {
        logEvent("created")
        if (!lazyLoad)
            loadAd()
    }

    @Composable
    override fun Content(modifier: Modifier) {
        // Calls after the first do nothing because of the loaded flag, so this only starts the
        // request on first composition.
        loadAd()

        if (fetched.value) {
            nativeAd?.let {nativeAd->

                val binding = SponsoredArticleLayoutBinding.inflate(LayoutInflater.from(context))

                // Assigned by the AndroidView factory and read by the polling loop below.
                lateinit var nativeAdView: NativeAdView

                AndroidView(
                    factory = {
                        NativeAdView(it).apply {
                            // Registering the binding's views as headline, image and advertiser
                            // tells the SDK which child views show which ad assets.
                            addView(binding.root)
                            headlineView = binding.tvHeadline
                            imageView = binding.ivThumbnail
                            advertiserView = binding.tvSponsoredBy
                            nativeAdView = this
                        }
                    },
                    modifier = modifier.fillMaxWidth()
                ) {
                    // A null headline shows as empty text.
                    binding.tvHeadline.text = nativeAd.headline ?: ""

                    // With a label of "Sponsored" and advertiser "X" the text becomes "Sponsored
                    // by X"; a null or blank advertiser shows the label alone.
                    nativeAd.advertiser.let {adv->
                        binding.tvSponsoredBy.text = if (adv.isNullOrBlank()) config.nativeArticleCellSponsoredLabelText else config.nativeArticleCellSponsoredLabelText + " by "+nativeAd.advertiser
                    }

                    //grey color filter while loading image
                    binding.ivThumbnail.setColorFilter(Color.rgb(229, 229, 229))
                    // Takes the first image's uri, or an empty string when there is none, which
                    // sends the code to the placeholder branch.
                    val uri = nativeAd.images.getOrNull(0)?.uri?.let { u -> u.toString() } ?: ""
                    if (!uri.isBlank()) {
                        Picasso.get()
                            .load(Uri.parse(uri))
                            .centerCrop()
                            .placeholder(R.drawable.thumbnail_placeholder_icon)
                            .fit()
                            .noFade()
                            .into(binding.ivThumbnail, object : Callback {
                                // Clears the grey filter set above so the loaded image shows in
                                // its own colours.
                                override fun onSuccess() {
                                    //remove grey color filter once image is loaded
                                    DrawableCompat.clearColorFilter(binding.ivThumbnail.getDrawable())
                                }

                                // Nothing is done on error, so the grey filter stays on whatever
                                // the view shows.
                                override fun onError(e: Exception) {
                                }
                            })
                    } else {
                        Picasso.get().load(R.drawable.thumbnail_placeholder_icon)
                            .noFade()
                            .into(binding.ivThumbnail)
                    }

                    // Here it is the NativeAdView passed to the update block, and the ad is bound
                    // after all asset views are filled.
                    it.setNativeAd(nativeAd)
                }
                // keep requesting layout every second until the ad impression is recorded
                LaunchedEffect(  key1 = true) {
                    // Keyed on true, so the loop starts once when this enters composition and
                    // requests a root layout each second until firedImpression becomes true.
                    while(!firedImpression){
                        nativeAdView.rootView.requestLayout()
                        delay(1000)
                    }
                }

            }
        }
    }

    /**
     * Every event carries lazy_load, section, position_targeting and ad_unit_id on top of the
     * caller's bundle, and a name of loaded is logged as gam_article_loaded.
     */
    private fun logEvent(name: String, bundle: Bundle = Bundle()) {
        bundle.putString("lazy_load", lazyLoad.toString())
        bundle.putString("section", ensureParamLength(section.serviceName))
        bundle.putString("position_targeting", positionTargeting)
        bundle.putString("ad_unit_id", ensureParamLength(adUnitId))

        FirebaseAnalyticsManager.getInstance().logEvent("${FA_LOG_NAME_PREFIX}_${name}", bundle)
    }

    /**
     * Keeps the last 100 characters: a 130-character string drops its first 30, while strings of
     * 100 or fewer are returned unchanged.
     */
    private fun ensureParamLength(s: String): String {
        return if (s.length > 100) {
            s.drop(s.length - 100)
        } else s
    }

    private fun loadAd() {
        if(!loaded) {
            loaded = true
            // Tablets request landscape media and other devices square media.
            val mediaAspectRatio = if (context.resources.getBoolean(com.dratarel.agno.agnoplayer.R.bool.is_tablet)) {
                NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE
            } else {
                NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE
            }

            val adLoader: AdLoader = AdLoader.Builder(context, adUnitId)
                .forNativeAd { ad: NativeAd ->
                    if (destroyed) {
                        // The provider was removed while loading, so the ad is released and
                        // neither nativeAd nor fetched is touched.
                        ad.destroy()
                        return@forNativeAd
                    }
                    nativeAd = ad
                    fetched.value = true
                }
                .withAdListener(object : AdListener() {
                    // No retry follows: loaded stays true and fetched stays false, so Content
                    // draws nothing for this item.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)

                        val errorCodeBundle = Bundle()
                        errorCodeBundle.putInt("error_code", adError.code)
                        errorCodeBundle.putString("error_message", ensureParamLength(adError.message))
                        logEvent("failed_to_load", errorCodeBundle)
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()

                        val headlineBundle = Bundle()
                        // Reads the stored nativeAd and falls back to an empty headline when none
                        // is held.
                        headlineBundle.putString("headline", nativeAd?.headline?.let { ensureParamLength(it) } ?: "")
                        logEvent("loaded", headlineBundle)
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        firedImpression = true
                    }
                })
                .withNativeAdOptions(NativeAdOptions.Builder().setMediaAspectRatio(mediaAspectRatio).build())
                .build()

            // The same request builder receives the targeting inside the segment callback and is
            // built there, so for position 3 the key is ad_native-b3.
            Utils.createBasePubAdRequestForSection(section).apply {
                cxenseSegmentsListener = object : CxenseSegmentsFetcher.Listener {
                    override fun onFetched(segments: List<String>) {
                        this@apply.attachTargeting(
                            "ad_native-b${position}",
                            segments,
                            null,
                            section,
                            null
                        )
                        // The ad request is issued only from this callback, after the segments
                        // arrive.
                        adLoader.loadAd(this@apply.build())

                        logEvent("load_called")
                    }
                }
                // The listener is kept in a field so remove can unregister it.
                cxenseSegmentsFetcher.getSegments(cxenseSegmentsListener!!)
            }
        }
    }

    /**
     * Setting destroyed stops a late ad from being kept, unregistering the listener stops a late
     * segment callback from issuing a request, and any ad already held is destroyed.
     */
    override fun remove() {
        super.remove()
        destroyed = true
        cxenseSegmentsListener?.let { cxenseSegmentsFetcher.removeCallback(it) }
        nativeAd?.destroy()
    }
}
