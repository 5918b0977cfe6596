package ie.brisavia.view

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import ie.brisavia.model.Widget
import ie.brisavia.webview.OptimizedWebView

/**
 * Shows an HTML widget (in a feed or an article): the widget's HTML against [baseUrl], or else its
 * URL. Links tapped inside it go to the url handler instead of loading in the view.
 */
@SuppressLint("ViewConstructor")
class WidgetWebView @JvmOverloads constructor(
    context: Context,
    widget: Widget?,
    baseUrl: String?,
    private var urlHandler: ((String) -> Unit)? = null
) : OptimizedWebView(context) {

    init {
        enableJavascript()
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val handler = urlHandler ?: return false
                handler(request.url.toString())
                return true
            }
        }
        if (widget != null) {
            if (widget.html.isNotBlank()) {
                loadDataWithBaseURL(baseUrl, widget.html, "text/html", "UTF-8", null)
            } else if (widget.url.isNotBlank()) {
                loadUrl(widget.url)
            }
        }
    }

    fun setUrlHandler(urlHandler: (String) -> Unit) {
        this.urlHandler = urlHandler
    }
}
