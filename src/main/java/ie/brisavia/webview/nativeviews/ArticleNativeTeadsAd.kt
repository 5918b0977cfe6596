/*
 * Requests a Teads in-read ad for an article and adds the resulting views to the base container as
 * the SDK calls back. The base class gets no child at construction, so the container starts empty.
 * load sends one placement request keyed by the article URL. The tracker view is added when its
 * callback arrives, and the ad view is added only if the view has not been destroyed. destroy
 * cleans any ad view that was already received.
 */
package ie.brisavia.webview.nativeviews

import android.content.Context
import android.widget.FrameLayout

import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.TeadsConfig
import ie.brisavia.util.Prefs
import ie.brisavia.webview.NativeInsertJavascriptInterface

import kotlin.jvm.JvmOverloads

import tv.teads.sdk.AdOpportunityTrackerView
import tv.teads.sdk.AdPlacementSettings
import tv.teads.sdk.AdRatio
import tv.teads.sdk.AdRequestSettings
import tv.teads.sdk.InReadAdListener
import tv.teads.sdk.TeadsSDK
import tv.teads.sdk.renderer.InReadAdView

class ArticleNativeTeadsAd @JvmOverloads constructor(
    val article: Article,
    val teadsConfig: TeadsConfig,
    nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    val context: Context
) : ArticleNativeView(
    context,
    nativeInsert,
    null,
    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)) {

    private var inReadAdView: InReadAdView? = null

    override fun load() {
        super.load()
        // loaded is set before the asynchronous request, so further load calls make no second
        // request even while the first is still pending.
        if (loaded) return
        loaded = true
        TeadsSDK.createInReadPlacement(
            context,
            teadsConfig.placementID,
            AdPlacementSettings.Builder().build()
        ).requestAd(
            AdRequestSettings.Builder()
                .pageSlotUrl(article.url)
                .apply {
                    // Validation mode is enabled only when the Prefs flag is on at the time of
                    // this single request.
                    if (Prefs.teadsValidationEnabled(context)) {
                        enableValidationMode()
                    }
                }
                .build(),
            object : InReadAdListener {
                override fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView) {
                    // The tracker view is given full width and content height before it joins the
                    // container.
                    trackerView.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT)
                    addChildView(trackerView)
                }

                override fun onAdReceived(inReadAdView: InReadAdView, adRatio: AdRatio) {
                    // The ad can arrive after destroy has run. In that case it is cleaned at once
                    // and never attached.
                    if (destroyed) {
                        inReadAdView.clean()
                        return
                    }
                    // The ad view is kept so that destroy can clean it later.
                    this@ArticleNativeTeadsAd.inReadAdView = inReadAdView
                    addChildView(inReadAdView)
                }

                override fun onAdRatioUpdate(adRatio: AdRatio) {
                }
            })

    }

    override fun destroy() {
        super.destroy()
        destroyed = true
        inReadAdView?.clean()
    }
}
