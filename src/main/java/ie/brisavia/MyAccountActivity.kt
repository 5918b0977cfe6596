package ie.brisavia

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.net.toUri

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityMyAccountBinding

import ie.brisavia.abstractactivity.SecondLevelActivity
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.util.ExternalBrowserUtils
import ie.brisavia.util.IntentBuilder
import ie.brisavia.util.configureEdgeToEdge
import ie.brisavia.webview.InternalWebBrowser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * MyAccountActivity is the activity that launches from the "My Account" button in the drawer menu.
 * It creates the WebView that loads and displays the member centre.
 * This activity also feeds two custom URL query params to the member centre: "appview=true" and "isSubscribed="
 * This activity also adds the Gigya UID, UID signature, and signature timestamp as url query params as required.
 */
class MyAccountActivity : SecondLevelActivity(), InternalWebBrowser.ToggleFullscreenCallback,
    InternalWebBrowser.ProgressChangedCallback, CoroutineScope by MainScope() {

    private lateinit var binding: ActivityMyAccountBinding

    /**
     * Set once the first page has finished loading.
     * Until then, redirects are not intercepted.
     */
    private var webviewLoaded: Boolean = false

    companion object {
        const val EXTRA_ACCOUNT_URL = "extra_account_url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set window insets to avoid status/navigation bar overlap
        configureEdgeToEdge(binding.root)

        // Set title text in toolbar
        setToolbarTitle(getString(R.string.label_my_account))

        setupActionBarBackButton()

        launch {
            loadMemberCentre()
        }
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
        // Ensure up to date account info is fetched once the MyAccountActivity is destroyed.
        GigyaManager.getInstance().shouldFetchUpdatedAccountInfo()
    }

    override fun onPageLoaded() {
        binding.pbBrowser.visibility = View.GONE
    }

    override fun onPageLoading() {
        binding.pbBrowser.visibility = View.VISIBLE
    }

    override fun onFullScreenToggled(isFullscreen: Boolean) {
        // no implementation
    }

    override fun onBackPressed() {
        close()
    }

    internal fun close() {
        binding.internalBrowser.stopLoading()
        finish()
    }

    private fun setupActionBarBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Loads the member centre URL into the WebView.
     * Obtains the logged-in user's details from GigyaManager and appends them as URL query parameters.
     * Also fetches the current subscription status and includes it.
     */
    private suspend fun loadMemberCentre() {
        // Retrieve the current logged-in user info (UID, signatures, etc). Null if not logged in.
        val userDetails = GigyaManager.getInstance().getUserInfo()

        // Get the original member centre URL passed into this activity via intent extras.
        val originalMemberCentreUrl = intent?.extras?.getString(EXTRA_ACCOUNT_URL).orEmpty()

        // If no URL was provided, show a toast and finish the activity to avoid loading garbage.
        if (originalMemberCentreUrl.isEmpty()) {
            Toast.makeText(this, "Error loading member centre", Toast.LENGTH_SHORT).show()
            finish()
            return
        }


        // Create a builder to modify the original URL by adding extra parameters
        val urlBuilder = originalMemberCentreUrl.toUri().buildUpon()

        // Add a mandatory "appview=true" parameter to tell WebView/app it's rendering in-app
        urlBuilder.appendQueryParameter("appview", "true")

        // Determine subscription status dynamically each time user visits Member Centre
        // ("true" or "false")
        val subscribedParam = SubscriptionRepository.getInstance().isSubscribed().toString()

        urlBuilder.appendQueryParameter("isSubscribed", subscribedParam)

        // Append auth parameters only if a user is logged in
        userDetails?.apply {
            urlBuilder
                .appendQueryParameter("UID", uid)
                .appendQueryParameter("UIDSignature", uidSignature) // Gigya UID signature for validation
                .appendQueryParameter("signatureTimestamp", signatureTimestamp.toString()) // timestamp of signature
        }

        // Build the member centre url with all parameters together.
        val finalMemberCentreUrl = urlBuilder.toString()

        // Set callback for when webview internal page requests to close
        binding.internalBrowser.closeWebViewCallback = object : InternalWebBrowser.CloseWebViewCallback {
            override fun onCloseWebView() {
                close()
            }
        }
        // Setup the internal webview browser itself
        binding.internalBrowser.apply {
            setup(null, this@MyAccountActivity, this@MyAccountActivity, Handler(Looper.getMainLooper()))
            loadUrl(finalMemberCentreUrl)
        }

        // Setup web view client overrides
        setupWebViewClient(finalMemberCentreUrl)
    }

    private fun setupWebViewClient(originalMemberCentreUrl: String) {

        // Set up web chrome client with logic to intercept popped up windows,
        // and open their links in custom tabs instead.
        binding.internalBrowser.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {

                val newWebView = WebView(view.context)

                // Link the transport to WebView
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = newWebView
                resultMsg.sendToTarget()

                newWebView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // Open the URL in a custom tab
                        ExternalBrowserUtils.openWithCustomTabs(
                            this@MyAccountActivity,
                            request?.url?.toString().orEmpty()
                        )
                        return true
                    }
                }

                return true
            }

            override fun onCloseWindow(window: WebView?) {
                // Close webview internal browser when page requests it.
                close()
            }
        }

        binding.internalBrowser.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val originalUri = originalMemberCentreUrl.toUri()
                val newUri = request.url ?: return false

                if (
                    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N &&
                    !webviewLoaded &&
                    request.isRedirect
                ) {
                    // We do not intercept url redirects before the initial members centre page has loaded.
                    // For all future clicked links we intercept them anyway.
                    return false
                }

                val newUrl = newUri.toString()

                if (originalMemberCentreUrl == newUrl) {
                    return false
                }

                if (newUri.path != null && originalUri.path != null && newUri.path == originalUri.path) {
                    // If the new url has the same path as before, we do not need to do anything.
                }

                else {
                    // If it's an http(s) link requesting the main frame, open with custom tabs
                    if (request.isForMainFrame && newUri.scheme?.startsWith("http") == true) {
                        ExternalBrowserUtils.openWithCustomTabs(view.context, newUrl)
                        return true
                    }

                    // If it's a link for sending emails.
                    if (newUrl.startsWith("mailto:")) {
                        startActivity(IntentBuilder.createMailIntent(newUrl))
                        return true
                    }

                    // Otherwise, hand the link to another app (e.g. tel: links).
                    return try {
                        val intent = Intent(Intent.ACTION_VIEW).apply { data = newUrl.toUri() }
                        startActivity(intent)
                        true
                    } catch (e: Exception) {
                        false
                    }
                }

                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                webviewLoaded = true
                binding.pbBrowser.visibility = View.GONE
            }

            // Ignore HTTP authentication dialogs (e.g. Basic Auth challenges)
            override fun onReceivedHttpAuthRequest(
                view: WebView,
                handler: HttpAuthHandler,
                host: String,
                realm: String
            ) {
                handler.cancel()
            }
        }
    }
}
