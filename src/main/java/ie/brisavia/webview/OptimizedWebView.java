/*
 * Every constructor applies the same settings: mixed content in compatibility mode, database and
 * DOM storage on, and default cache use. stopLoading does more than stop: it pauses the view,
 * turns script off, loads about:blank and removes both clients, so the view must be set up again
 * before reuse. setJavascript toggles DOM storage together with script.
 */
package ie.brisavia.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;

/**
 * WebView with mixed content, caching and JavaScript toggling set up.
 */
public class OptimizedWebView extends NonLeakingWebView {

    protected static final String BLANK_PAGE = "about:blank";

    public OptimizedWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialise();
    }

    public OptimizedWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public OptimizedWebView(final Context context) {
        super(context);
        initialise();
    }

    @SuppressLint("NewApi")
    private void initialise() {

        ifLollipopOrNewerAllowMixedContent();
        initialiseWebViewCacheSettings();
    }

    private void ifLollipopOrNewerAllowMixedContent() {
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    private void initialiseWebViewCacheSettings() {
        // Enable caching for the webviews
        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Scrolling one pixel down and straight back on each touch-down forces a redraw without
        // changing the final position.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // WebView may need a scroll first in order to get rendered
            int scrollY = getScrollY();

            scrollTo(getScrollX(), scrollY + 1);
            scrollTo(getScrollX(), scrollY);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Stop the current load.
     */
    @Override
    public void stopLoading() {
        // Script, and with it DOM storage, is off before about:blank is requested; afterwards both
        // clients stay null until they are set again.
        onPause();
        disableJavascript();
        super.stopLoading();
        loadUrl(BLANK_PAGE);
        setWebChromeClient(null);
        setWebViewClient(null);
    }

    public void enableJavascript() {
        setJavascript(true);
    }

    public void disableJavascript() {
        setJavascript(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setJavascript(boolean enabled) {
        // Disabling script also disables the DOM storage enabled in initialise, and enabling it
        // turns DOM storage back on.
        if (getSettings() != null) {
            getSettings().setJavaScriptEnabled(enabled);
            getSettings().setDomStorageEnabled(enabled);
        }
    }
}
