/*
 * Shows a single url inside an InternalWebBrowser, with an optional titled toolbar and a progress
 * bar driven by the browser's loading callbacks. The url, title and consent flag come from the
 * launching intent, and a missing or empty title hides the toolbar. Navigation away from the first
 * page is diverted: other main-frame web links open in custom tabs, mail links in a mail intent,
 * and other schemes in whatever app handles them. When the consent flag is set, script from the
 * view model is evaluated once a page has finished and the script has arrived, whichever happens
 * last. Back and home both finish through closeWebBrowser with RESULT_OK.
 */
package ie.brisavia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.cyratra.android.R;
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityWebBrowserBinding;

import ie.brisavia.util.ActivityExtensionsKt;
import ie.brisavia.util.ExternalBrowserUtils;
import ie.brisavia.util.IntentBuilder;
import ie.brisavia.viewmodel.WebBrowserActivityViewModel;
import ie.brisavia.webview.InternalWebBrowser;
import ie.brisavia.widget.OnSingleClickListener;
import ie.brisavia.widget.StandardToolbar;

public class WebBrowserActivity extends AppCompatActivity
        implements InternalWebBrowser.ToggleFullscreenCallback, InternalWebBrowser.ProgressChangedCallback {

    public static final String TAG = "WebBrowserActivity";
    public static final String TOOLBAR_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_INJECT_CONSENT = "inject_consent";

    /**
     * The initial url from the intent; shouldOverrideUrlLoading compares every navigation against
     * it.
     */
    private String url = null;
    /**
     * Set on the first finished page and never reset, so it both unblocks consent injection and
     * ends the redirect pass-through.
     */
    private boolean webviewLoaded = false;
    private boolean injectConsent = false;
    private String consentJs = null;
    private WebBrowserActivityViewModel viewModel;

    private InternalWebBrowser internalWebBrowser;
    private ProgressBar pbPageLoading;
    private Toolbar toolbar;
    private ViewGroup layoutVideoContainer;

    /**
     * Kept in step by onFullScreenToggled so onStop knows whether to close fullscreen first.
     */
    private boolean isFullScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWebBrowserBinding binding = ActivityWebBrowserBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActivityExtensionsKt.configureEdgeToEdge(this, binding.getRoot());
        // Must run before the toolbar, progress bar and browser are touched below, since those
        // fields are null until then.
        setupUIReferences();
        url = getIntent().getStringExtra(EXTRA_URL);
        injectConsent = getIntent().getBooleanExtra(EXTRA_INJECT_CONSENT, false);

        String title = getIntent().getStringExtra(TOOLBAR_TITLE);

        if (title != null && title.length() > 0) {
            setupToolbar(title);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        setupActionBarBackButton();
        applyColorFilterToProgressBar();
        loadWebBrowserContent(url);
        configureWebView();
        viewModel = new ViewModelProvider(this).get(WebBrowserActivityViewModel.class);

        if (injectConsent) {
            // The script can arrive before or after the page finishes, so injectConsent is called
            // from both places and acts only once all three conditions hold. A later emission
            // replaces the script and is evaluated again if the page is loaded.
            viewModel.getConsentJavascript().observe(this, (javascript) -> {
                consentJs = javascript;
                injectConsent();
            });
        }
    }

    // Setup WebView
    private void configureWebView() {
        internalWebBrowser.enableJavascript();

        internalWebBrowser.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Updates the page loaded variable
                webviewLoaded = true;


                // Runs on every finished page, so the consent script is evaluated again after each
                // load once it is available.
                injectConsent();
            }

            /**
             * Lets the WebView load the initial url (or another url with the same path) itself.
             * Other main-frame http(s) urls open in custom tabs, mailto: urls open a mail intent,
             * and anything else is handed to a matching application if one exists.
             *
             * @param view webview instance.
             * @param request request instance.
             * @return whether the url loading was handled outside the webview.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                var initialUri = Uri.parse(url);
                var requestUri = request.getUrl();

                // Returning false lets the WebView load the request itself.
                if (requestUri == null) return false;

                // Let redirects through until the first page has finished loading
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !webviewLoaded) {
                    // Redirects are let through only before the first page finishes and only from
                    // API 24, where isRedirect exists. On older versions they fall through to the
                    // checks below.
                    if (request.isRedirect()) {
                        return false;
                    }
                }

                // The checks below compare against the activity's url field. Matching on path
                // alone means a request that differs from the initial url only in host, scheme or
                // query string also stays in the WebView.
                var requestUrl = requestUri.toString();

                // We avoid overriding the initial loaded url so that the WebBrowser can load the web page.
                // Urls with the same path as the initial one are also left to the WebView.
                if (url.equals(requestUrl) ||
                        (requestUri.getPath() != null && initialUri.getPath() != null &&
                                requestUri.getPath().equals(initialUri.getPath()))) {
                    return false;
                }

                // Only main-frame requests with a scheme starting with http leave for custom tabs.
                // Subframe web requests skip this and reach the generic intent below.
                if (request.isForMainFrame() && requestUri.getScheme() != null &&
                        requestUri.getScheme().startsWith("http")) {
                    ExternalBrowserUtils.openWithCustomTabs(view.getContext(), requestUrl);
                    return true;
                } else if (requestUrl.startsWith("mailto:")) {
                    Intent intent = IntentBuilder.createMailIntent(requestUrl);
                    startActivity(intent);
                    return true;
                }

                // Hand other urls to a matching application, if there is one
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(requestUrl));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // When no app can take the intent, startActivity throws and returning false
                    // hands the url back to the WebView.
                    return false;
                }

            }

            // Decline HTTP auth requests
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                                  String host, String realm) {
                // Cancelling means pages behind HTTP authentication never load here.
                handler.cancel();
            }
        });
    }

    @Override
    public void onStop() {
        if (internalWebBrowser != null) {
            // Fullscreen video is closed before leaving the page, using the flag set by
            // onFullScreenToggled.
            if (isFullScreen) {
                internalWebBrowser.closeFullscreen();
            }

            internalWebBrowser.leavePage();
        }

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Super is not called; closeWebBrowser finishes the activity itself with a result.
        if (internalWebBrowser != null) {
            internalWebBrowser.stopLoading();
        }

        closeWebBrowser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeWebBrowser();
        }

        // Super still runs after the home item has already finished the activity.
        return super.onOptionsItemSelected(item);
    }

    // InternalWebBrowser.ProgressChangedCallback
    @Override
    public void onPageLoaded() {
        pbPageLoading.setVisibility(View.GONE);
    }

    // InternalWebBrowser.ProgressChangedCallback
    @Override
    public void onPageLoading() {
        pbPageLoading.setVisibility(View.VISIBLE);
    }

    private void setupToolbar(String title) {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            StandardToolbar standardToolbar = new StandardToolbar(toolbar);
            standardToolbar.getTitleView().setText(title);

            // Tapping the toolbar's back-and-title area behaves like the back button.
            standardToolbar.getBackAndTitleParent().setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    WebBrowserActivity.this.onBackPressed();
                }
            });
        }
    }

    private void setupActionBarBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadWebBrowserContent(String url) {
        // The activity fills both callback parameters, as it implements both InternalWebBrowser
        // interfaces.
        internalWebBrowser.setup(layoutVideoContainer, this, this, new Handler());
        internalWebBrowser.loadUrl(url);
    }

    private void setupUIReferences() {
        internalWebBrowser = findViewById(R.id.internal_browser);
        layoutVideoContainer = findViewById(R.id.layout_videoContainer);
        pbPageLoading = findViewById(R.id.pb_browser);
        // The toolbar id comes from a different package's R class than the other views.
        toolbar = findViewById(com.dratarel.agno.agnoplayer.R.id.toolbar);
    }

    private void applyColorFilterToProgressBar() {
        Drawable progressDrawable = pbPageLoading.getIndeterminateDrawable();
        int progressBarColor = ContextCompat.getColor(this, R.color.main_app_color);
        // SRC_IN recolours the indeterminate spinner with the app colour while keeping its shape.
        progressDrawable.setColorFilter(progressBarColor, PorterDuff.Mode.SRC_IN);
    }

    private void closeWebBrowser() {
        Intent closeWebBrowserIntent = new Intent();
        setResult(Activity.RESULT_OK, closeWebBrowserIntent);
        finish();
    }

    private void injectConsent() {
        // All three must hold: a finished page, the intent flag, and a script from the view model.
        if (webviewLoaded && injectConsent && consentJs != null) {
            internalWebBrowser.evaluateJavascript(consentJs, null);
        }
    }

    @Override
    public void onFullScreenToggled(boolean fullscreen) {
        isFullScreen = fullscreen;
    }
}
