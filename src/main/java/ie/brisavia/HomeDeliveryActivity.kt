/*
 * Shows a home delivery page inside an in-app web view whose URL comes from a view model. onCreate
 * reads the section name and the shared article, sets up the web view, then observes the view
 * model's state to switch between a spinner, the loaded page and an error dialog. A consent script
 * from the view model is injected once it has arrived and a page has finished loading, whichever
 * comes last. Leaving the screen asks the subscription repository for the home delivery
 * subscription again.
 */
package ie.brisavia

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.webkit.WebViewClientCompat
import com.galverex.newsapp.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityHomeDeliveryBinding
import ie.brisavia.abstractactivity.SecondLevelActivity
import ie.brisavia.fragment.HomeDeliveryViewModel
import ie.brisavia.model.article.Article
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.util.configureEdgeToEdge
import ie.brisavia.webview.InternalWebBrowser
import kotlin.jvm.JvmField

class HomeDeliveryActivity : SecondLevelActivity() {
    // region fields
    private lateinit var viewModel: HomeDeliveryViewModel

    private lateinit var sectionServiceName: String
    private lateinit var progressBar: ProgressBar
    private lateinit var webView: InternalWebBrowser
    /**
     * Holds the consent script until the page is ready; null means it has not arrived yet.
     */
    private var consentJs: String? = null
    /**
     * Set on the first finished page load and never reset, so later pages get the script as well.
     */
    private var webviewLoaded: Boolean = false
    // endregion fields

    // region companion objects
    companion object {
        private const val TAG = "HomeDeliveryActivity"
        const val EXTRA_SECTION_SERVICE_NAME = "home_delivery_extra_section"

        /**
         * Static slot read when the view model factory is built; callers set it before starting
         * this activity, and it may be null.
         */
        @JvmField
        var article: Article? = null
    }
    // endregion companion objects

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "/" when the intent or the extra is missing.
        sectionServiceName = this.intent?.getStringExtra(EXTRA_SECTION_SERVICE_NAME) ?: "/"

        val binding = ActivityHomeDeliveryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configureEdgeToEdge(binding.root)

        val title = getString(R.string.label_home_delivery)
        this.setToolbarTitle(title)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        progressBar = findViewById(R.id.pbHomeDelivery)
        webView = findViewById(R.id.wbHomeDelivery)
        setupWebview()

        val factory = HomeDeliveryViewModel.HomeDeliveryViewModelFactory(
            this.application,
            article,
            sectionServiceName
        )
        // The provider keeps the same view model across configuration changes, so the factory's
        // arguments only matter the first time it is created.
        viewModel = ViewModelProvider(this, factory)[HomeDeliveryViewModel::class.java]

        // Each emitted state replaces the view: Loading shows the spinner, LoadUrl shows and loads
        // the page, and AuthError shows a blocking dialog.
        viewModel.currentState.asLiveData().observe(this) { state: HomeDeliveryViewModel.HomeDeliveryState ->
            when (state) {
                is HomeDeliveryViewModel.HomeDeliveryState.AuthError -> handleAuthErrorState()
                is HomeDeliveryViewModel.HomeDeliveryState.LoadUrl -> handleLoadUrlState(state)
                is HomeDeliveryViewModel.HomeDeliveryState.Loading -> handleLoadingState()
            }
        }

        // Null emissions are ignored, so any script already stored is kept.
        viewModel.getWebviewConsentJavascript().observe(this) {
            if (it != null) {
                consentJs = it
                executeConsentJs()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, configuration changes included, with both flags passed as true.
        SubscriptionRepository.getInstance().getHomeDeliverySubscription(true, true)
    }

    private fun handleAuthErrorState() {
        Log.i(TAG, "handleAuthErrorState: ")
        AlertDialog.Builder(this)
            .setMessage("An unknown error occured, please try again.")
            .setPositiveButton("OK") { _, _ -> finish() }
            .create()
            .apply {
                // Back presses and outside taps cannot dismiss the dialog, so OK, which finishes
                // the activity, is the only way out.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
    }

    private fun handleLoadUrlState(state: HomeDeliveryViewModel.HomeDeliveryState.LoadUrl) {
        Log.i(TAG, "handleLoadUrlState: ")
        progressBar.visibility = View.INVISIBLE
        webView.visibility = View.VISIBLE
        webView.loadUrl(state.url)
    }

    private fun handleLoadingState() {
        Log.i(TAG, "handleLoadingState: ")
        progressBar.visibility = View.VISIBLE
        webView.visibility = View.INVISIBLE
    }

    private fun setupWebview() {
        webView.apply {
            enableJavascript()
            webViewClient = object : WebViewClientCompat() {
                override fun onPageFinished(view: WebView, url: String?) {
                    super.onPageFinished(view, url)
                    // Marking the page as loaded and retrying covers the case where the script
                    // arrived before the page did.
                    webviewLoaded = true
                    executeConsentJs()
                }

                override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                    if (!url.isNullOrBlank()) {
                        val uri = Uri.parse(url)
                        if (uri.host?.contains("newsportal.example") == true &&
                            uri.scheme?.startsWith("http") == true &&
                            (uri.path.isNullOrEmpty() || uri.path == "/")
                        ) {
                            // Navigating to the site's home page closes the activity
                            finish()
                            return true
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
    }

    private fun executeConsentJs() {
        // Each of the two callers supplies one of these conditions, so the script runs as soon as
        // both hold and again after every later page finish.
        if (consentJs != null && webviewLoaded) {
            webView.evaluateJavascript(consentJs!!, null)
        }
    }
}
