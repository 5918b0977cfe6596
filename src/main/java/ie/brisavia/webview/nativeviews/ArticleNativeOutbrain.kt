/*
 * Shows Outbrain recommendations as native rows inside an article. load() requests recommendations
 * for the article URL and widget id once. On success, unless the view has been destroyed in the
 * meantime, each recommendation becomes its own inflated row with a thumbnail, title, source name
 * and an optional disclosure icon; each row is registered for per-listing viewability and appended
 * to the parent. At construction a resource boolean picks that parent: a tablet grid or the main
 * view itself. The header and its logo click are enabled only once at least one row exists, and
 * clicks on rows, logo and icon all go to OutbrainUtils with the same tag string.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse
import com.outbrain.OBSDK.FetchRecommendations.OBRequest
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener
import com.outbrain.OBSDK.Outbrain
import com.outbrain.OBSDK.Viewability.OBFrameLayout
import com.squareup.picasso.Picasso
import ie.brisavia.interfaze.Bridge
import ie.brisavia.model.article.Article
import ie.brisavia.util.OutbrainUtils
import ie.brisavia.webview.NativeInsertJavascriptInterface

class ArticleNativeOutbrain @JvmOverloads constructor(
    val bridge: Bridge,
    nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    context: Context,
    val widgetId: String,
    val article: Article,
    @SuppressLint("InflateParams")
    private val mainView: ViewGroup = LayoutInflater.from(context)
            .inflate(R.layout.article_native_outbrain_parent, null, false) as ViewGroup

) : ArticleNativeView(context, nativeInsert, mainView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) {

    private val header = mainView.findViewById<View>(R.id.outbrainHeader)
    private val outbrainLogo = header.findViewById<View>(R.id.llOutbrainClickableGroup)

    /**
     * On tablets rows go into a grid nested in mainView; on phones they are added straight to
     * mainView.
     */
    private val outbrainParent: ViewGroup = if (context.resources.getBoolean(R.bool.is_tablet)) {
        mainView.findViewById(R.id.glOutbrainParentTablet)
    } else {
        mainView
    }

    override fun load() {
        // loaded is set before the request, so repeated calls never fetch twice, and since a
        // failure leaves it set, no retry happens either.
        if (!loaded && !destroyed) {
            loaded = true
            val obRequest = OBRequest(article.url, widgetId)

            Outbrain.fetchRecommendations(obRequest, object : RecommendationsListener {
                override fun onOutbrainRecommendationsSuccess(response: OBRecommendationsResponse) {
                    // The callback can arrive after destroy(), so rows are built only while the
                    // view is still alive.
                    if (!destroyed) {
                        handleRequestResponse(response, obRequest)
                    }
                }

                override fun onOutbrainRecommendationsFailure(exception: Exception) {
                    // Failures are ignored; nothing is shown
                }
            })
        }
    }

    override fun destroy() {
        super.destroy()
        destroyed = true
    }

    private fun handleRequestResponse(response: OBRecommendationsResponse?, obRequest: OBRequest) {
        // Stays false when the response or its list is null or empty, which keeps the header
        // hidden.
        var hasItems = false
        if (response?.all != null) {
            for (recommendation in response.all) {
                val holder = OutbrainViewHolder(LayoutInflater.from(mainView.context))

                // A missing or blank thumbnail URL skips the image load rather than handing
                // Picasso an empty path.
                if (recommendation?.thumbnail != null && recommendation.thumbnail.url != null && !recommendation.thumbnail.url.isBlank()) {
                    Picasso.get().load(recommendation.thumbnail.url).into(holder.thumbnail)
                }
                holder.title.text = recommendation.content
                holder.sponsor.text = recommendation.sourceName

                // The disclosure icon appears only for paid items that ask for it; otherwise GONE
                // removes it from layout so it takes no space.
                if (recommendation.isPaid && recommendation.shouldDisplayDisclosureIcon()) {
                    holder.adchoice.visibility = View.VISIBLE
                    Picasso.get().load(recommendation.disclosure.iconUrl).fit().centerInside().noFade().into(holder.adchoice)

                    holder.adchoice.setOnClickListener { view ->
                        adChoiceClick(view, recommendation)
                    }

                } else {
                    holder.adchoice.visibility = View.GONE
                }

                // Set layout parameters programmatically when the parent is a GridLayout
                if (outbrainParent is GridLayout) {
                    // An undefined row lets the grid place each row in the next free cell, and
                    // column weight 1 with width 0 makes the columns share the width evenly.
                    val rowSpec = GridLayout.spec(GridLayout.UNDEFINED)
                    val col1Spec = GridLayout.spec(GridLayout.UNDEFINED, 1.0f)
                    val recommendationParams = GridLayout.LayoutParams(rowSpec, col1Spec)
                    recommendationParams.width = 0
                    holder.view.layoutParams = recommendationParams
                }

                holder.view.setOnClickListener { view ->
                    outbrainAdClick(view, recommendation)
                }

                // Viewability is configured on the row before it is attached to the parent.
                Outbrain.configureViewabilityPerListingFor(holder.view, recommendation)
                outbrainParent.addView(holder.view)
                hasItems = true
            }
        }
        if (hasItems) {
            header.visibility = View.VISIBLE
            outbrainLogo.setOnClickListener { view ->
                outbrainLogoClick(view)
            }
        }
    }

    private fun outbrainLogoClick(view: View) {
        OutbrainUtils.handleLogoClick(view, "outbrain-article")
    }

    private fun outbrainAdClick(view: View, recommendation: OBRecommendation) {
        OutbrainUtils.handleAdClick(view, recommendation, "outbrain-article")
    }

    private fun adChoiceClick(view: View, recommendation: OBRecommendation) {
        OutbrainUtils.handleAdChoiceClick(view, recommendation, "outbrain-article")
    }

    @SuppressLint("InflateParams")
    private class OutbrainViewHolder(inflater: LayoutInflater) {
        /**
         * The row layout's root must be an OBFrameLayout, or this cast throws.
         */
        val view = inflater.inflate(R.layout.article_native_outbrain, null, false) as OBFrameLayout
        val thumbnail: ImageView = view.findViewById(R.id.ivThumbnail)
        val adchoice: ImageView = view.findViewById(R.id.ivOutbrainDisclosure)
        val title: TextView = view.findViewById(R.id.tvTitle)
        val sponsor: TextView = view.findViewById(R.id.tvSponsoredBy)
    }
}
