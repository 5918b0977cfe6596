/*
 * Shows a configured web widget in a section list and routes the links tapped inside it.
 * WebViewComposable first checks the widget's date window, then takes a cached WidgetWebView from
 * getWebView and hosts it through AndroidView. setActivity may create the view early, getWebView
 * rebuilds it when the context changes, and removeActivity destroys and clears it. Tapped URLs
 * come back through handleWebViewUrl, which uses widgetUrlHandler to open a browser, a related
 * article or a section, and logs analytics. Taps are ignored while no handler is set.
 */
package ie.brisavia.widget.listitemprovider

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView

import ie.brisavia.interfaze.Bridge
import ie.brisavia.model.Widget
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.model.generalconfig.provider.WidgetProviderModel
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.DateUtils
import ie.brisavia.util.UrlUtils
import ie.brisavia.util.removeFromParent
import ie.brisavia.view.WidgetWebView

import java.util.Date

/**Provider items with an associated Widget model.**/
open class WidgetProvider(
    val widget: Widget?,
    provider: Provider,
    section: Section,
    feed: Feed,
    val config: AppConfig
) : ListItemProvider(provider, section, feed)  {

    /**
     * Cached view tied to the context it was built with; it is null until first needed and again
     * after removeActivity.
     */
    private var widgetWebView: WidgetWebView? = null
    var widgetUrlHandler: WidgetUrlHandler? = null

    companion object {
        /**
         * Shared logic for determining if a widget should be displayed based on date constraints.
         * Uses provider dates if available, otherwise falls back to widget's default dates.
         *
         * @param widgetProviderModel The provider model containing potential date overrides
         * @param widget The widget containing fallback dates (can be null)
         * @return true if the widget should be displayed, false otherwise
         */
        @JvmStatic
        fun shouldDisplayWidget(
            widgetProviderModel: WidgetProviderModel,
            widget: Widget?
        ): Boolean {
            // Early exit if widget is null
            if (widget == null) {
                return false
            }

            // Each bound falls back on its own: a provider start date with no provider end date
            // uses the provider's start and the widget's end.
            val providerStartDate = widgetProviderModel.startDate ?: widget?.startDate
            val providerEndDate = widgetProviderModel.endDate ?: widget?.endDate

            val startDate = providerStartDate?.let { DateUtils.getDateFromString(it) }
            val endDate = providerEndDate?.let { DateUtils.getDateFromString(it) }
            val now = Date().time
            
            // Both bounds are inclusive, and a missing bound leaves that side open; with only an
            // end date set, the widget shows up to that instant and is hidden afterwards.
            return (endDate == null || now <= endDate.time) &&
                    (startDate == null || now >= startDate.time)
        }
    }

    @Composable
    override fun Content(modifier: Modifier) {
        WebViewComposable(modifier)
    }

    @Composable
    fun WebViewComposable(modifier: Modifier) {
        // A provider model of another type is replaced with a default WidgetProviderModel, so the
        // date check still runs, falling back to the widget's own dates.
        val providerModel = (providerModel as? WidgetProviderModel) ?: WidgetProviderModel()
        val shouldDisplay = shouldDisplayWidget(providerModel, widget)

        // Returning here skips getWebView, so a lazily loaded widget outside its window never
        // builds a web view.
        if (!shouldDisplay) return

        val context = LocalContext.current
        val webView = getWebView(context)

        // Minimum height of one pixel
        val minHeight = with(LocalDensity.current) { 1.toDp() }
        // The one-pixel floor keeps the container from collapsing while the page has no height
        // yet; clipping and animateContentSize keep later growth bounded and animated.
        val container = modifier
            .defaultMinSize(minHeight = minHeight)
            .clipToBounds()
            .animateContentSize()

        // The cached view is reused across compositions, so it is detached from its previous
        // parent before being handed over.
        AndroidView(
            factory = {
                webView.removeFromParent()
                webView
            },
            modifier = container
        )
    }

    private fun getWebView(context: Context): WidgetWebView {
        // A new view is built when none exists or when the stored one belongs to another context,
        // such as a different activity.
        if (widgetWebView == null || widgetWebView?.context != context) {
            // Use widget's baseUrl if available, otherwise fall back to config's baseArticleUrl
            val widgetBaseUrl = (widget?.baseUrl ?: config.baseArticleUrl)!!
            widgetWebView = WidgetWebView(context, widget, widgetBaseUrl, { url ->
                handleWebViewUrl(url)
            })
        }
        return widgetWebView!!
    }

    override fun setActivity(activity: Activity) {
        // Pre-initialize WebView unless lazier load is required
        if (widget == null || !widget.lazyLoad) {
            getWebView(activity)
        }
    }

    /**
     * Detaches, destroys and clears the view, so the next getWebView call builds a fresh one.
     */
    override fun removeActivity() {
        (widgetWebView?.parent as? ViewGroup)?.takeIf { widgetWebView != null }
            ?.removeView(widgetWebView)
        widgetWebView?.destroy()
        widgetWebView = null
    }

    open fun handleWebViewUrl(url: String) {
        val widget = this.widget ?: return

        widgetUrlHandler?.let { handler ->
            if (widget.alwaysOpenInBrowser) {
                handler.openExternalUrl(url)
                trackClickOutbound(url)
            } else {
                val articleId = UrlUtils.extractArticleId(url)
                when {
                    articleId.isNotBlank() -> {
                        handler.openRelatedArticle(
                            url,
                            articleId,
                            Bridge.RelatedArticleType.DEEP_LINK,
                            -1L,
                            section.categoryName
                        )
                    }

                    // This branch runs only when the handler returns true, and it then logs a
                    // navigation click rather than an outbound one.
                    handler.openSectionIfValidSectionUrl(url) -> {
                        FirebaseAnalyticsManager.getInstance().trackNavigationClick(
                            null,
                            url,
                            "section-widget"
                        )
                    }

                    else -> {
                        handler.openExternalUrl(url)
                        trackClickOutbound(url)
                    }
                }
            }
        }
    }

    private fun trackClickOutbound(url: String) {
        FirebaseAnalyticsManager.getInstance().trackClickOutbound(null, url, "section-widget")
    }

    interface WidgetUrlHandler {
        fun openExternalUrl(url: String?)
        fun openRelatedArticle(
            url: String?,
            articleId: String,
            type: Bridge.RelatedArticleType?,
            articleCacheTimestamp: Long,
            sectionName: String?
        )

        fun openSectionIfValidSectionUrl(url: String?): Boolean
    }
}
