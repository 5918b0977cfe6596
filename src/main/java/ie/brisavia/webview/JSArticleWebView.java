/*
 * Turns the base article view into an interactive article page, and setupWebViewDetailContent must
 * run first to store the article, bridge and fullscreen callback, enable script and install both
 * clients and the AndroidJSInterface object. JsWebViewClient debounces taps and keeps link
 * navigation out of this view: article ids go to the bridge, brand-domain links to the activity's
 * section handling, mailto links to a mail intent and the rest to the device browser.
 * JSArticleWebChromeClient hands fullscreen video views to the host and shares
 * fullscreenViewCallback and hideCustomViewNanoTime with the outer view, whose onOverScrolled
 * drops over-scrolls for 400 ms after fullscreen ends.
 */
package ie.brisavia.webview;

import static ie.brisavia.constant.BaseConstants.CLICK_DEBOUNCE_DELAY;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.webkit.WebViewAssetLoader;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.BrisaViaActivity;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.model.article.Article;
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.util.IntentBuilder;
import ie.brisavia.util.UrlUtils;

import java.util.concurrent.TimeUnit;

/**
 * WebView designed to show ArticleDetail with inline JavaScript functions and embedded videos.
 * <p>
 * Logs are tagged "JSArticleWebView".
 */
public class JSArticleWebView extends ArticleWebView {

    /**
     * Both strings are run through evaluateJavascript, so both functions have to be defined by the
     * loaded page; the results are discarded.
     */
    private static final String ACTION_PAUSE_VIDEOS = "javascript:pauseVideos()";
    private static final String ACTION_RELOAD_IFRAMES = "javascript:reloadIFrames()";

    /**
     * Implemented by the host: openFullscreenView receives the page's fullscreen video view to
     * display, and closeFullscreenView asks the host to remove it again.
     */
    public interface ToggleFullscreenCallback {
        void openFullscreenView(View fullscreenView);

        void closeFullscreenView();
    }

    public interface OnPageFinishedCallback {
        void onPageFinished(WebView view, String url);
    }

    /**
     * Receives the new horizontal and vertical scroll offsets after each scroll change.
     */
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }

    /**
     * Stays null unless setupWebViewDetailContent is called, and while it is null, fullscreen
     * requests from the page are ignored.
     */
    private ToggleFullscreenCallback toggleFullscreenCallback;

    /**
     * Created lazily by getVideoLoadingProgressView and then reused for every video.
     */
    private View videoProgressView;

    /**
     * Read at each page finish, so it may be set or replaced after the client is installed.
     */
    private OnPageFinishedCallback mOnPageFinishedListener = null;
    private OnScrollChangedCallback scrollChangedCallback;

    /**
     * Minimum finger travel in pixels, scaled for the display, before a move counts as a scroll;
     * assigned after the superclass constructors return.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    /**
     * Gesture state for onInterceptTouchEvent: whether the current gesture has passed the slop,
     * and the y of its ACTION_DOWN.
     */
    private boolean isScrolling = false;
    private float yStart = 0;

    /**
     * System.nanoTime of the last onHideCustomView; -1 until fullscreen has been left once.
     */
    private long hideCustomViewNanoTime = -1L;

    /**
     * Non-null exactly while a page video is fullscreen: set in onShowCustomView and cleared in
     * onHideCustomView and closeFullscreenView.
     */
    private WebChromeClient.CustomViewCallback fullscreenViewCallback = null;
    /**
     * Null until setupWebViewChromeClient runs; closeFullscreenView reaches it only when a
     * fullscreen callback exists, and only this client sets one.
     */
    private JSArticleWebChromeClient webChromeClient;

    public JSArticleWebView(final Context context) {
        super(context);
    }

    public JSArticleWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public JSArticleWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Order matters: the article, bridge and fullscreen callback are stored before the clients are
     * built so their callbacks find them, and script is enabled before the settings and clients
     * are applied. The interface object becomes visible to page script as AndroidJSInterface on
     * the next page load, so this has to run before content is loaded.
     */
    @SuppressLint({"NewApi", "AddJavascriptInterface"})
    public void setupWebViewDetailContent(final Article article,
                                          final ToggleFullscreenCallback toggleFullscreenCallback,
                                          final Bridge bridge,
                                          final ArticleJavascriptInterface webJsInterface) {

        this.setArticle(article);
        this.bridge = bridge;
        this.toggleFullscreenCallback = toggleFullscreenCallback;

        enableJavascript();
        initWebViewSettings();
        setupWebViewClient(bridge);
        setupWebViewChromeClient();

        // add javascript bridge
        addJavascriptInterface(webJsInterface, "AndroidJSInterface");
    }

    /**
     * Tells WebView the fullscreen view is gone, then runs the chrome client's hide path so the
     * exit time is recorded and the host removes the view. Returns true only when a fullscreen
     * view was open; otherwise it returns false and changes nothing.
     */
    public boolean closeFullscreenView() {
        if (fullscreenViewCallback != null) {
            fullscreenViewCallback.onCustomViewHidden();
            fullscreenViewCallback = null;
            webChromeClient.onHideCustomView();
            return true;
        }
        return false;
    }

    /**
     * ACTION_DOWN only records the start y and returns false. When a move passes touchSlop, the
     * event is rewritten to ACTION_DOWN and fed to onTouchEvent so this view starts its own scroll
     * from the current finger position, and every later move is intercepted until UP or CANCEL
     * resets the flag. Example with touchSlop 24 and yStart 100: a move to y 70 gives dify 30 and
     * is intercepted; a move to y 120 gives an absolute value of 20 and is passed on.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yStart = ev.getY();
                isScrolling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isScrolling) {
                    return true;
                }
                int dify = (int) (yStart - ev.getY());
                if ((dify < 0 ? -dify : dify) > touchSlop) {
                    isScrolling = true;
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    onTouchEvent(ev);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isScrolling = false;
                return false;
            default:
                return false;
        }
    }

    /**
     * Forwards every scroll position change to the registered callback after the normal handling.
     */
    @Override
    public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollChangedCallback != null) {
            scrollChangedCallback.onScroll(l, t);
        }
    }

    /**
     * Over-scrolls within 400 ms of leaving fullscreen are dropped before the default handling.
     * For example, an exit 250 ms ago gives 250, which is not above 400, so the over-scroll is
     * skipped; 500 ms later it passes through.
     */
    @Override
    public void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
        final long nowNanoTime = System.nanoTime();
        final long sinceExitFullscreenNanoTimes = nowNanoTime - hideCustomViewNanoTime;
        long sinceExitFullscreenMiliTimes = TimeUnit.MILLISECONDS.convert(sinceExitFullscreenNanoTimes, TimeUnit.NANOSECONDS);

        // ignore over-scrolls shortly after leaving fullscreen
        if (sinceExitFullscreenMiliTimes > 400) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * Set the webChromeClient
     */
    public void setupWebViewChromeClient() {
        // Kept in a field as well, so closeFullscreenView can call its onHideCustomView.
        webChromeClient = new JSArticleWebChromeClient();
        setWebChromeClient(webChromeClient);
    }

    /**
     * Setup webViewClient
     */
    public void setupWebViewClient(final Bridge bridge) {
        // Each call creates a new client, and with it a new asset loader and click-debounce
        // timestamp.
        JsWebViewClient webViewClient = new JsWebViewClient(bridge, getContext());
        setWebViewClient(webViewClient);
    }

    /**
     * File-URL pages are kept from reaching other origins or files, while file and content URLs
     * can still load. Media may autoplay without a tap, and multiple-window support is what routes
     * new-window links and script window opens into onCreateWindow.
     */
    private void initWebViewSettings() {
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setUseWideViewPort(false);
    }

    /**
     * Ensure to stop any video / iFrame when the user navigates away
     */
    public void leavePage() {
        // Posted to the view's queue so both scripts run on the UI thread after any pending work,
        // with the pause running before the iframes are reloaded.
        Log.d(JSArticleWebView.class.getSimpleName(), "***** Fragment - Leaving Article WebView");
        this.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(ACTION_PAUSE_VIDEOS, null);
                evaluateJavascript(ACTION_RELOAD_IFRAMES, null);
            }
        });
    }

    /**
     * Pause any video when the user navigates away
     */
    public void pauseVideo() {
        // Posted the same way as leavePage, but this only pauses and leaves the iframes as they
        // are.
        this.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(ACTION_PAUSE_VIDEOS, null);
            }
        });
    }

    /**
     * Starts the mail intent from this view's context; the url is passed on whole, including its
     * mailto: prefix.
     */
    private void manageEmailUrl(final String url) {
        getContext().startActivity(IntentBuilder.createMailIntent(url));
    }

    public void setOnPageFinishedCallback(final OnPageFinishedCallback onPageFinishedListener) {
        this.mOnPageFinishedListener = onPageFinishedListener;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback scrollChangedCallback) {
        this.scrollChangedCallback = scrollChangedCallback;
    }

    /**
     * Handles link navigation, page finished callbacks and local resource requests
     */
    public class JsWebViewClient extends WebViewClient {

        private final Bridge bridge;
        /**
         * Milliseconds of the last accepted navigation, -1 before the first one; shared by every
         * link on the page.
         */
        private long lastClickTimeMs = -1;

        private WebViewAssetLoader assetLoader;

        public JsWebViewClient(final Bridge bridge, final Context context) {
            this.bridge = bridge;
            // Serves requests on the local.asset domain under /res/ from the app's resources.
            assetLoader = new WebViewAssetLoader.Builder()
                    .setDomain("local.asset")
                    .addPathHandler("/res/", new WebViewAssetLoader.ResourcesPathHandler(context))
                    .build();
        }

        /**
         * Every path returns true, so this WebView never loads a navigation on its own:
         * about:blank is loaded explicitly and anything else leaves the view. A call within
         * CLICK_DEBOUNCE_DELAY ms of the last accepted one is swallowed without moving the
         * timestamp, so rapid taps don't extend the window.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Log.d(JSArticleWebView.class.getSimpleName(), "***** Fragment - shouldOverrideUrlLoading() called for " + url);

            // nanoTime is monotonic, so the difference is unaffected by wall-clock changes.
            final long nowNanoTime = System.nanoTime();
            final long nowTimeInMili = TimeUnit.MILLISECONDS.convert(nowNanoTime, TimeUnit.NANOSECONDS);
            final boolean isSpamClick = lastClickTimeMs != -1 && nowTimeInMili - lastClickTimeMs <= CLICK_DEBOUNCE_DELAY;

            if (isSpamClick)
                return true;

            lastClickTimeMs = nowTimeInMili;

            // No return follows, so about:blank is also passed to manageInternalLinks afterwards.
            if (url.startsWith("about:blank"))
                view.loadUrl(url);

            // Any result other than NOT_MANAGED means the link was handled there, and only true is
            // returned.
            final InternalUrlResult manager = manageInternalLinks(url);

            switch (manager) {
                case NOT_MANAGED:
                    // An empty id means the URL is not an article link. A non-empty id opens the
                    // article in the app as an inline related article and is logged as an
                    // in-article-link content selection.
                    final String articleId = UrlUtils.extractArticleId(url);

                    if (!articleId.isEmpty()) {
                        FirebaseAnalyticsManager.getInstance().setLastUiAction("in-article-link");
                        FirebaseAnalyticsManager.getInstance().trackSelectContent(1, articleId, null, url, "in-article-link");
                        bridge.openArticleWithId(articleId, Bridge.RelatedArticleType.INLINE);
                    } else if (UrlUtils.isUrlFromBrandDomain(url)) {
                        // Brand-domain links need the activity's section handling; with any other
                        // bridge the tap is consumed and nothing happens.
                        if (bridge instanceof BrisaViaActivity) {
                            BrisaViaActivity brisaViaActivity = (BrisaViaActivity) bridge;
                            FirebaseAnalyticsManager.getInstance().setLastUiAction("in-article-link");
                            brisaViaActivity.openSectionOrBrowser(url);
                        }
                    } else {
                        // For links outside the brand domain, mailto goes to a mail app and
                        // everything else to the device browser.
                        if (url.startsWith("mailto:")) {
                            manageEmailUrl(url);
                        } else {
                            openInDefaultDeviceBrowser(url);
                        }
                    }
                    return true;

            }
            return true;
        }


        @Override
        public void onPageFinished(final WebView view, final String url) {
            // Forwards to the listener after the base handling; nothing happens when none is set.
            super.onPageFinished(view, url);
            // Call the callback if it's not null
            if (mOnPageFinishedListener != null) {
                mOnPageFinishedListener.onPageFinished(view, url);
            }
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Returns null for anything outside the loader's domain and path, which lets WebView
            // fetch it normally.
            return assetLoader.shouldInterceptRequest(request.getUrl());
        }
    }


    /**
     * Makes the user able to watch embedded videos in fullscreen
     */
    public class JSArticleWebChromeClient extends WebChromeClient {

        /**
         * Private, so only this file creates the chrome client, including the copies for new
         * windows.
         */
        private JSArticleWebChromeClient() {
        }

        /**
         * Grants only protected-media playback, and only that resource even when more were
         * requested. A request without it goes to the default handling, and a null request is
         * ignored.
         */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (request != null) {
                if (request.getResources() != null) {
                    String[] requested = request.getResources();
                    for (String permission : requested) {
                        if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID.equals(permission)) {
                            request.grant(new String[]{PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID});
                            return;
                        }
                    }
                }
                super.onPermissionRequest(request);
            }
        }

        /**
         * Ignored when no host callback is set. If a fullscreen view is already showing, its
         * callback is hidden first so only one pending callback is held before the new view goes
         * to the host.
         */
        @Override
        public void onShowCustomView(final View view, final CustomViewCallback callback) {
            if (JSArticleWebView.this.toggleFullscreenCallback != null) {
                if (fullscreenViewCallback != null) {
                    fullscreenViewCallback.onCustomViewHidden();
                }
                fullscreenViewCallback = callback;
                JSArticleWebView.this.toggleFullscreenCallback.openFullscreenView(view);
            }
        }

        @Override
        public void onHideCustomView() {
            // Stamped first so onOverScrolled drops over-scrolls for the next 400 ms.
            hideCustomViewNanoTime = System.nanoTime();
            fullscreenViewCallback = null;
            if (JSArticleWebView.this.toggleFullscreenCallback != null) {
                JSArticleWebView.this.toggleFullscreenCallback.closeFullscreenView();
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once with no parent and then reused.
            if (videoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(JSArticleWebView.this.getContext());
                videoProgressView = inflater.inflate(R.layout.layout_progress_dialog, null, false);
                TextView messageTextView = videoProgressView.findViewById(R.id.textView_progressDialogMessage);
                messageTextView.setText(getResources().getString(R.string.message_loading));
            }

            return videoProgressView;
        }

        @Override
        public void onProgressChanged(final WebView webView, final int progress) {
            super.onProgressChanged(webView, progress);
            // Ends the article load trace at every update with non-zero progress, using the
            // article set through setupWebViewDetailContent.
            if (progress > 0) {
                PerformanceManager.getInstance().stopArticleLoadTrace(article.getId(), article);
            }
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(final WebView view, final boolean didUserGesture,
                                      final boolean isDialog, final Message resultMsg) {

            // The hit test describes the element last touched, and its type decides how the new
            // window is handled; a null result keeps the default behaviour.
            final WebView.HitTestResult result = view.getHitTestResult();
            if (result == null) {
                return super.onCreateWindow(view, didUserGesture, isDialog, resultMsg);
            }

            final String data = result.getExtra();

            switch (result.getType()) {
                // A link to an article id opens in the app and any other link goes to the browser;
                // returning true without sending resultMsg creates no window.
                case HitTestResult.SRC_ANCHOR_TYPE: // hyperlinks

                    final String articleId = UrlUtils.extractArticleId(data);

                    if (!articleId.isEmpty()) {
                        FirebaseAnalyticsManager.getInstance().trackSelectContent(1, articleId, null, data, "in-article-link");
                        JSArticleWebView.this.bridge.openArticleWithId(articleId, Bridge.RelatedArticleType.INLINE);
                    } else {
                        openInDefaultDeviceBrowser(data);
                    }
                    return true;
                case HitTestResult.SRC_IMAGE_ANCHOR_TYPE: // linked image
                    // For a linked image, the link URL comes from requestFocusNodeHref, which
                    // fills the message data under url; the message targets the view's own
                    // handler.
                    final Handler handler = view.getHandler();
                    // Pass the handler as the destination for obtaining the new message
                    final Message message = handler.obtainMessage();
                    if (message != null) {
                        // Tell the View to place a message in destination to be processed later
                        view.requestFocusNodeHref(message);

                        // retrieve the URL as a string
                        final String url = message.getData().getString("url");
                        if (url != null) {
                            openInDefaultDeviceBrowser(url);
                            return true;
                        }
                    }
                    // without a url this is handled as a new window below
                    break;
                // The hit extra is the bare address, so mailto: is prepended for the mail intent.
                case HitTestResult.EMAIL_TYPE: // email address
                    manageEmailUrl("mailto:" + data);
                    return true;
                default:
                    break;
            }

            // Pages opened in a new window are redirected to the device browser
            final WebView newWebView = new WebView(getContext());
            newWebView.getSettings().setJavaScriptEnabled(true);
            newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            newWebView.setWebChromeClient(new JSArticleWebChromeClient());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView wView, final String url) {
                    openInDefaultDeviceBrowser(url);
                    wView.stopLoading();
                    wView.destroy();
                    return true;
                }
            });
            // Create dynamically a new view
            final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }
    }
}
