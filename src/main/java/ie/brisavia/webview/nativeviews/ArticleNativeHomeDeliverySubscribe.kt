/*
 * Embeds a WidgetWebView for the given widget as a full-width, content-height article insert and
 * sends its link taps out through the Bridge. A URL containing "homesubscriptions" opens home
 * delivery for this article and section. Any other URL opens as an external link and is logged as
 * an outbound click. The web view is created with the configured base article URL unless the
 * caller passes one in.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import ie.brisavia.interfaze.Bridge
import ie.brisavia.model.Widget
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.view.WidgetWebView
import ie.brisavia.webview.NativeInsertJavascriptInterface

@StabilityInferred(parameters = 0)
class ArticleNativeHomeDeliverySubscribe @JvmOverloads constructor(
    val article: Article,
    val section: Section,
    val widget: Widget,
    config: AppConfig,
    nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    context: Context,
    bridge: Bridge,
    @SuppressLint("InflateParams") private val widgetWebView: WidgetWebView = WidgetWebView(
        context,
        widget,
        config.baseArticleUrl
    )
) :
    ArticleNativeView(
        context,
        nativeInsert = nativeInsert,
        childView = widgetWebView,
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    ) {

    init {
        // The handler gets the tapped URL as it. The test is a substring match, so the text
        // anywhere in the URL, even in a query string, picks the home delivery path.
        widgetWebView.setUrlHandler {
            if (it.contains("homesubscriptions")) {
                bridge.openHomeDelivery(article, section)
            } else {
                bridge.openExternalUrl(it)
                // Only external links are tracked, always under the fixed label "home-delivery".
                FirebaseAnalyticsManager.getInstance().trackClickOutbound(null, it, "home-delivery")
            }
        }
        // These layout params match the ones passed to the base constructor: match the parent's
        // width and wrap the content's height.
        widgetWebView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }
}
