/*
 * Places one medium-rectangle ad in an article, using an inflated layout that holds a placeholder
 * image and an ad container. Construction adds an AdManagerAdView to the container, and the public
 * constructor builds the base request from the article. load() adds targeting keyed by the slot
 * index and sends the request once. The listener then hides the placeholder on success or logs an
 * analytics event on failure, and destroy() releases the ad view.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.firebase.analytics.FirebaseAnalytics
import ie.brisavia.model.article.Article
import ie.brisavia.util.AppUtils
import ie.brisavia.util.Utils
import ie.brisavia.util.attachTargeting
import ie.brisavia.webview.NativeInsertJavascriptInterface

@StabilityInferred(parameters = 0)
class ArticleNativeMpu private constructor(
    nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    context: Context,
    val adUnitId: String,
    var cxenseUserSegments: List<String>? = null,
    var cxenseArticleSegments: List<String>? = null,
    usePlaceHolder: Boolean = true,
    val index: Int,
    val article: Article,
    @SuppressLint("InflateParams") private val mainView: ViewGroup = LayoutInflater.from(context).inflate(
        R.layout.article_native_mpu,
        null,
        false
    ) as ViewGroup
) : ArticleNativeView(context, nativeInsert, mainView) {

    /**
     * This is assigned in the secondary constructor's body, which runs after all property
     * initializers.
     */
    private lateinit var adRequestBuilder: AdManagerAdRequest.Builder

    private val placeholder: ImageView = mainView.findViewById(R.id.ivMpuPlaceholder)
    private val mpuContainer: ViewGroup = mainView.findViewById(R.id.mpuContainer)
    /**
     * This runs during property initialization, after placeholder and mpuContainer are set. Moving
     * it above them would reach uninitialized fields.
     */
    private val publisherAdView = AdManagerAdView(mainView.context).also {
        // For example, index 0 gives the tag "article_mpu_0".
        mainView.tag = "article_mpu_$index"
        // INVISIBLE keeps the placeholder's space in the layout, unlike GONE.
        placeholder.visibility = if (usePlaceHolder) View.VISIBLE else View.INVISIBLE
        it.id = ViewCompat.generateViewId()
        // In test mode a fixed ad unit replaces the supplied adUnitId.
        if (AppUtils.isInTestMode()) {
            it.adUnitId = "ca-app-pub-3940256099942544/6300978111"
        } else {
            it.adUnitId = adUnitId
        }

        it.adSizes = AdSize.MEDIUM_RECTANGLE
        it.isFocusable = false
        mpuContainer.addView(it)
    }

    @JvmOverloads
    constructor(
        nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
        context: Context,
        article: Article,
        adUnitId: String,
        mpuIndex: Int,
        cxenseUserSegments: List<String>? = null,
        cxenseArticleSegments: List<String>? = null,
        usePlaceHolder: Boolean = true
    ) : this(
        nativeInsert,
        context,
        adUnitId,
        cxenseUserSegments,
        cxenseArticleSegments,
        usePlaceHolder,
        mpuIndex,
        article
    ) {
        // This runs after the primary constructor and every property initializer.
        adRequestBuilder = Utils.createBasePubAdRequest(article)
    }

    override fun destroy() {
        super.destroy()
        // The flag makes repeated calls skip the ad view's destroy.
        if (!destroyed) {
            destroyed = true
            publisherAdView.destroy()
        }
    }

    override fun load() {
        // The request goes out at most once. loaded stays true even if loading fails, so there is
        // no retry, and load() does nothing after destroy().
        if (!loaded && !destroyed) {
            loaded = true
            setupAdListener()
            // Slot numbers start at one, so index 0 gives "ad_mediumrectangle-b1".
            val adTag = "ad_mediumrectangle-b${index + 1}"


            // Targeting goes onto the shared builder with no section. The once-only guard keeps it
            // from being added twice.
            adRequestBuilder.attachTargeting(
                adTag,
                cxenseUserSegments = cxenseUserSegments,
                cxenseArticleSegments = cxenseArticleSegments,
                section = null,
                article = article
            )

            publisherAdView.loadAd(adRequestBuilder.build())
        }
    }

    /**
     * The listener is set just before loadAd, so the callbacks for this request reach it.
     */
    private fun setupAdListener() {
        publisherAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // A callback that arrives after destroy() leaves the views untouched.
                if (!destroyed) {
                    // touchables can be empty. Only the first one gets the long-press debug menu,
                    // and returning true consumes the long press.
                    publisherAdView.touchables?.run {
                        if (this.size > 0) {
                            val touchable = this[0]
                            touchable.setOnLongClickListener {
                                MobileAds.openDebugMenu(
                                    publisherAdView.context,
                                    publisherAdView.adUnitId
                                )
                                true
                            }
                        }
                    }
                    // GONE frees the placeholder's space as the ad container is shown.
                    placeholder.visibility = View.GONE
                    mpuContainer.visibility = View.VISIBLE
                }
            }

            // The placeholder keeps its visibility on failure. The logged AdUnitID is the supplied
            // value, even in test mode.
            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                val bundle =
                    Bundle()
                bundle.putString(
                    "AdUnitID",
                    adUnitId
                )
                FirebaseAnalytics.getInstance(mainView.context)
                    .logEvent(
                        "DFP_MPU_No_Response_Returned",
                        bundle
                    )
            }
        }

    }

}
