/*
 * Base object that article page scripts call into. Subscription taps go to the
 * SubscriptionEventsHandler, related-article taps go to the Bridge after a click debounce, and the
 * account screen opens through the Bridge. The logout-then-login flow moves to the main thread
 * before it touches the login and analytics managers. Subclasses supply showSubscriptionOverlay
 * and the remaining interface methods.
 */
package ie.brisavia.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ie.brisavia.interfaze.Bridge;
import ie.brisavia.model.article.Article;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager;

public abstract class ArticleJavascriptImplementation extends SubscriptionJavascriptInterface
                                   implements ArticleJavascriptInterface,
                                              AnalyticsJavascriptInterface {
    /**
     * Minimum gap in milliseconds between related-article clicks that are acted on.
     */
    private static final long MIN_DELAY_MS = 2000l;

    private SubscriptionEventsHandler mSubscriptionEventsHandler;

    private Bridge bridge;
    private String sectionName;

    private Article article;
    /**
     * Time of the last related-article click, accepted or not; starting at 0 lets the first click
     * through.
     */
    private long relatedArticleLastClickTime = 0;

    public ArticleJavascriptImplementation(final Bridge bridge,
                                           final String sectionName,
                                           final Article article,
                                           final SubscriptionEventsHandler subscriptionEventsHandler) {
        super(article);

        this.bridge = bridge;
        this.sectionName = sectionName;
        this.article = article;
        this.mSubscriptionEventsHandler = subscriptionEventsHandler;
    }

    @Override
    @JavascriptInterface
    public abstract void showSubscriptionOverlay();

    @Override
    @JavascriptInterface
    public void openBottomRelatedArticle(String relUrl, String uuid) {
        // The uuid argument is unused here and in the inline variant; only the URL and placement
        // reach the Bridge.
        openRelatedArticle(relUrl, Bridge.RelatedArticleType.BOTTOM);
    }

    @Override
    @JavascriptInterface
    public void openInlineRelatedArticle(String relUrl, String uuid) {
        openRelatedArticle(relUrl, Bridge.RelatedArticleType.INLINE);
    }

    /*
     * Subscription implementation
     */

    @Override
    @JavascriptInterface
    public void registerTapped() {
        mSubscriptionEventsHandler.onOpenGigyaRegister();
    }

    @Override
    @JavascriptInterface
    public void loginTapped() {
        mSubscriptionEventsHandler.onOpenGigyaLogin();
    }

    @Override
    @JavascriptInterface
    public void purchaseSubscription(int weeksToRemove) {
        mSubscriptionEventsHandler.onPurchaseSubscription(weeksToRemove);
    }

    @Override
    @JavascriptInterface
    public void termsClicked() {
        mSubscriptionEventsHandler.onTermsClicked();
    }

    @Override
    @JavascriptInterface
    public void logoutAndShowLogin() {
        // WebView calls interface methods on a background thread, so the work is posted to the
        // main looper. Inside it, logout runs first, then the login click is tracked, then the
        // login dialog is shown.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            GigyaManager.getInstance().logout("article-screen", null);
            FirebaseAnalyticsManager.getInstance().trackLoginClick(article, "", null, "article-screen");
            GigyaManager.getInstance().showLoginDialog("", article, "article-screen");
        });
    }

    @Override
    @JavascriptInterface
    public void showFPD() {
        bridge.openMyAccountFpd();
    }

    /**
     * Opens a related article, ignoring clicks that come too soon after the previous one
     */
    private void openRelatedArticle(final String gboUrl,
                                    final Bridge.RelatedArticleType articleType) {
        final long currentClickTime;
        currentClickTime = System.currentTimeMillis();

        // Example: clicks at 10000 and 11500 ms are 1500 apart, so the second is ignored.
        if ((currentClickTime - relatedArticleLastClickTime) >= MIN_DELAY_MS) {
            FirebaseAnalyticsManager.getInstance()
                    .trackSelectContent(
                            1L, gboUrl,
                            null, null, "in-article-link");
            bridge.openArticleWithId(gboUrl, articleType);
        }

        // Updated even for ignored clicks, so a third click at 13000 ms is measured from 11500 and
        // is ignored too; steady rapid tapping keeps every click blocked.
        relatedArticleLastClickTime = currentClickTime;
    }
}
