/*
 * Shows one puzzle in a WebView by substituting the puzzle's HTML into a template, but only once
 * the view model reports a base article URL and a subscription; without a subscription it shows a
 * subscribe prompt instead. Puzzle and template are taken from PuzzleStore in onCreate, or from
 * the saved state after process death, and onSaveInstanceState writes them back for that case. The
 * view model's LiveData decides which panel is visible. Script in the page can report analytics
 * events through a JavaScript bridge, which relays them to Firebase Analytics on the UI thread.
 */
package ie.brisavia.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.JavascriptInterface

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentPuzzleBinding

import ie.brisavia.fragment.PuzzlesBrowserFragment.PuzzleStore
import ie.brisavia.model.generalconfig.PuzzlesConfig.Puzzle
import ie.brisavia.registration.GigyaManager
import ie.brisavia.tracking.getBundleFromParamsMap
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.JSONUtils
import ie.brisavia.webview.AnalyticsJavascriptInterface

class PuzzleFragment : FragmentWithToolbar() {

    private lateinit var viewModel: PuzzleViewModel
    private lateinit var binding: FragmentPuzzleBinding
    private lateinit var puzzle: Puzzle
    private lateinit var template: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values are set in PuzzleStore before this fragment is created. A fragment restored
        // after the process was killed finds the store empty and reads them from its saved state.
        puzzle = PuzzleStore.selectedPuzzle
            ?: Puzzle(title = savedInstanceState!!.getString(KEY_TITLE)!!, html = savedInstanceState.getString(KEY_HTML)!!)
        // The template falls back independently of the puzzle, so either may come from the store
        // while the other comes from the saved state; a non-null store value is used even during a
        // restore.
        template = PuzzleStore.puzzleConfig?.template ?: savedInstanceState!!.getString(KEY_TEMPLATE)!!
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These three keys must match what onCreate reads, because any missing one makes the
        // restore path throw on its non-null assertion.
        outState.putString(KEY_TITLE, puzzle.title)
        outState.putString(KEY_HTML, puzzle.html)
        outState.putString(KEY_TEMPLATE, template)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPuzzleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ViewModelProvider(this) scopes the view model to this fragment, so it survives
        // configuration changes and its listeners are removed in onCleared only when the fragment
        // is finally destroyed.
        viewModel = ViewModelProvider(this).get(PuzzleViewModel::class.java)
        // Runs before the observer is attached, so the WebView settings and the bridge are in
        // place before any state can trigger a page load.
        setupView()
        super.onViewCreated(view, savedInstanceState)
        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (!state.baseArticleUrl.isNullOrEmpty()) {
                if (state.subscription != null) {
                    binding.lSubscriptionRequired.root.visibility = GONE
                    binding.webviewPuzzle.visibility = VISIBLE
                    // Every occurrence of the placeholder is replaced. For example, the template
                    // "<body>{puzzleHtml}</body>" with the puzzle HTML "<div id=p></div>" becomes
                    // "<body><div id=p></div></body>".
                    val html = template.replace("{puzzleHtml}", puzzle.html)
                    // Using the article base URL as the page origin makes relative URLs inside the
                    // puzzle resolve against it. The history URL is null.
                    binding.webviewPuzzle.loadDataWithBaseURL(state.baseArticleUrl, html, "text/html", "UTF-8", null)
                } else {
                    binding.lSubscriptionRequired.root.visibility = VISIBLE
                    binding.webviewPuzzle.visibility = GONE
                    // A user who is logged in but has no subscription gets only the subscribe
                    // button, with no log-in link.
                    if (state.loggedIn) {
                        binding.lSubscriptionRequired.tvPuzzlesLogIn.visibility = GONE
                    } else binding.lSubscriptionRequired.tvPuzzlesLogIn.visibility = VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on each resume, so the title is applied again whenever the fragment comes back to
        // the foreground.
        toolbar.titleView.text = puzzle.title
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupView() {
        binding.webviewPuzzle.settings.javaScriptEnabled = true
        binding.webviewPuzzle.settings.domStorageEnabled = true
        binding.webviewPuzzle.settings.allowUniversalAccessFromFileURLs = true
        binding.webviewPuzzle.settings.allowFileAccessFromFileURLs = true
        binding.webviewPuzzle.settings.mediaPlaybackRequiresUserGesture = false
        binding.webviewPuzzle.settings.setSupportMultipleWindows(true)
        binding.webviewPuzzle.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webviewPuzzle.settings.allowContentAccess = true
        binding.webviewPuzzle.settings.allowFileAccess = true
        binding.webviewPuzzle.settings.useWideViewPort = true
        binding.webviewPuzzle.settings.loadWithOverviewMode = true
        // Page script reaches the bridge as window.AndroidJSInterface. The object comes from the
        // getter below.
        binding.webviewPuzzle.addJavascriptInterface(javascriptInterfaceObject, "AndroidJSInterface")
        binding.lSubscriptionRequired.btnSubscribe.setOnClickListener {
            findNavController().navigate(R.id.action_global_subscriptionsFragment)
        }
        binding.lSubscriptionRequired.tvPuzzlesLogIn.setOnClickListener {
            FirebaseAnalyticsManager.getInstance().trackLoginClick(
                null, "Already a subscriber? Log in", null, "puzzles-screen")
            // A successful login reaches the view model's onLogin listener, which posts a new
            // state and so refreshes this screen.
            GigyaManager.getInstance().showLoginDialog("puzzles", null, "puzzles-screen")
        }
    }

    /**
     * The getter builds a new object on every access. It is read only once, in setupView.
     */
    private val javascriptInterfaceObject: AnalyticsJavascriptInterface
        get() {
            return object : AnalyticsJavascriptInterface {
                @JavascriptInterface
                override fun sendAnalyticsEvent(eventName: String?, jsonEventParams: String?) {
                    // JavascriptInterface methods are called off the main thread, so the analytics
                    // work is moved to the UI thread.
                    requireActivity().runOnUiThread {
                        try {
                            // Events with null or blank names are dropped. Any exception from
                            // parsing the JSON or building the bundle is caught and ignored, so a
                            // malformed payload from the page is discarded.
                            if (eventName.isNullOrBlank()) return@runOnUiThread
                            val paramsMap = JSONUtils.convertToMap(jsonEventParams)
                            val bundle = paramsMap.getBundleFromParamsMap()
                            FirebaseAnalyticsManager.getInstance().logWebViewAnalyticsEvent(eventName, bundle)
                        } catch (_: Exception) {

                        }
                    }
                }
            }
        }

    companion object {
        /**
         * Bundle keys used only by onSaveInstanceState and the restore path in onCreate.
         */
        private const val KEY_TITLE = "puzzle_title"
        private const val KEY_HTML = "puzzle_html"
        private const val KEY_TEMPLATE = "puzzle_template"
    }
}
