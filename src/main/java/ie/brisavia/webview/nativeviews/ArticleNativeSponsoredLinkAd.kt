/*
 * Shows a banner-size Ad Manager ad for a numbered sponsored-link slot in an article, kept hidden
 * until an ad has loaded. Construction only builds the view and the base request. Nothing is
 * fetched until load() is called, which adds slot and Cxense targeting through attachTargeting.
 * The loaded and destroyed flags make load run at most once and keep destroy from tearing down the
 * ad view twice.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

import ie.brisavia.model.article.Article
import ie.brisavia.util.AppUtils
import ie.brisavia.util.Utils
import ie.brisavia.util.attachTargeting
import ie.brisavia.webview.NativeInsertJavascriptInterface

class ArticleNativeSponsoredLinkAd private constructor(
    nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    context: Context,
    val adUnitId: String,
    var cxenseUserSegments: List<String>? = null,
    var cxenseArticleSegments: List<String>? = null,
    val article: Article,
    val index: Int,
    @SuppressLint("InflateParams")
    private val mainView: ViewGroup = FrameLayout(context)
) : ArticleNativeView(context, nativeInsert, mainView) {

    /**
     * The view starts GONE so an empty slot takes no space. In test mode a fixed ad unit id
     * replaces the one passed in.
     */
    private val adView: AdManagerAdView = AdManagerAdView(mainView.context).apply {
        visibility = View.GONE
        id = ViewCompat.generateViewId()
        if (AppUtils.isInTestMode()) {
            this.adUnitId = "ca-app-pub-3940256099942544/6300978111"
        } else {
            this.adUnitId = adUnitId
        }
        setAdSizes(AdSize.BANNER)
        isFocusable = false
    }

    /**
     * Set in the public constructor's body, so load() is only usable once construction has
     * finished.
     */
    private lateinit var adRequestBuilder: AdManagerAdRequest.Builder

    @JvmOverloads
    constructor(
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        context: Context,
        article: Article,
        adUnitId: String,
        cxenseUserSegments: List<String>? = null,
        cxenseArticleSegments: List<String>? = null,
        index: Int
    ) : this(nativeInsert, context, adUnitId, cxenseUserSegments, cxenseArticleSegments, article, index) {
        // Only the base request is built here; the slot targeting is added later in load().
        adRequestBuilder = Utils.createBasePubAdRequest(article)
    }

    init {
        mainView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The frame spans the parent's width and wraps the banner's height.
        mainView.addView(adView)
    }

    override fun destroy() {
        super.destroy()
        if (!destroyed) {
            destroyed = true
            adView.destroy()
        }
    }

    override fun load() {
        if (!loaded && !destroyed) {
            loaded = true
            setupAdListener()

            adRequestBuilder.apply {
                // The position label is one-based: index 0 gives "ad_native-b1" and index 2 gives
                // "ad_native-b3".
                attachTargeting("ad_native-b${index + 1}", cxenseUserSegments, cxenseArticleSegments, null, article)
            }

            adView.loadAd(adRequestBuilder.build())
        }
    }

    private fun setupAdListener() {
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                if (!destroyed) {
                    // Shown only after a successful load on a live view, so a failed request
                    // leaves the slot collapsed.
                    adView.visibility = View.VISIBLE
                    // A long press on the ad opens the Mobile Ads debug menu
                    adView.touchables?.let {
                        // Only the first touchable view gets the long-press handler; returning
                        // true consumes the press.
                        if (it.size > 0) {
                            it[0].setOnLongClickListener {
                                MobileAds.openDebugMenu(adView.context, adView.adUnitId)
                                true
                            }
                        }
                    }
                }
            }
        }
    }
}
