/*
 * Abstract WebView bridge whose subclasses handle taps from the page for subscription purchase,
 * login, registration, terms and the suspended-account contact link, optionally tied to an
 * article.
 */
package ie.brisavia.webview

import android.webkit.JavascriptInterface
import ie.brisavia.model.article.Article

abstract class SubscriptionJavascriptInterface(val article: Article?) {

    companion object {
        /**
         * Script snippets that, when evaluated in the page, call registerTapped or loginTapped on
         * the object the page knows as AndroidJSInterface.
         */
        val JS_SHOW_REGISTRATION = "AndroidJSInterface.registerTapped();"
        val JS_SHOW_LOGIN = "AndroidJSInterface.loginTapped();"
    }

    @JavascriptInterface
    abstract fun purchaseSubscription(subIndex: Int)

    @JavascriptInterface
    abstract fun loginTapped()

    @JavascriptInterface
    abstract fun registerTapped()

    @JavascriptInterface
    abstract fun termsClicked()

    @JavascriptInterface
    abstract fun clickSuspendedAccountContactUs(itemName: String, itemUrl: String)
}
