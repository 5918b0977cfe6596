/*
 * Methods that page scripts may call on the native object registered under NAME, plus ready-made
 * script snippets that call three of those methods through that same name.
 */
package ie.brisavia.webview;

import android.webkit.JavascriptInterface;

public interface ArticleJavascriptInterface {
    public static final String JS_SHOW_SUB_OVERLAY = "AndroidJSInterface.showSubscriptionOverlay();";
    /**
     * The snippet constants hard-code this name, so renaming it means changing them too.
     */
    public static final String NAME = "AndroidJSInterface";
    public static final String JS_LOGOUT_AND_SHOW_LOGIN = "AndroidJSInterface.logoutAndShowLogin();";
    public static final String JS_SHOW_FPD = "AndroidJSInterface.showFPD();";

    @JavascriptInterface
    public void openBottomRelatedArticle(String relUrl, String uuid);

    @JavascriptInterface
    public void openInlineRelatedArticle(String relUrl, String uuid);

    @JavascriptInterface
    public void openReadMoreArticle(String relUrl, String uuid);

    @JavascriptInterface
    public void requestSessionCookie();

    @JavascriptInterface
    public void videoAnalyticsEvent(String eventUrl);

    @JavascriptInterface
    public void videoGoogleAnalyticsEvent(String eventUrl);

    @JavascriptInterface
    public void articleCompleteEvent();

    @JavascriptInterface
    public void showNativeConsentPopup();
    /**
     * Each implementing class also needs the annotation on its own method for script to reach it.
     */
    @JavascriptInterface
    public void showSubscriptionOverlay();

    @JavascriptInterface
    public void logoutAndShowLogin();

    @JavascriptInterface
    public void  showFPD();

    @JavascriptInterface
    public void dismissSoftNudge();
}
