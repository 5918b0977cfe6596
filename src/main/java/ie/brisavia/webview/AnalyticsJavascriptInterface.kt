/*
 * Exposes one WebView bridge method through which page script reports analytics events.
 */
package ie.brisavia.webview

import android.webkit.JavascriptInterface

interface AnalyticsJavascriptInterface {
    @JavascriptInterface
    fun sendAnalyticsEvent(eventName: String?, jsonEventParams: String?)
}
