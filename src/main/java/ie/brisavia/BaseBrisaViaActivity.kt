/*
 * Hosts the main navigation and a separate "more" overlay nav host. It sends links either to an
 * in-app section or to an external browser, and handles the system back gesture.
 * openSectionOrBrowser matches a URL path against the configured sections; failing that, it builds
 * a dynamic section and fetches its first feed page behind a progress dialog before navigating,
 * with the browser as fallback. The back callback tries, in order: the current fragment, the
 * overlay's back stack, a return to the primary section, and finally default back handling. The
 * AppStateManager singleton supplies config and the selected section, while
 * FirebaseAnalyticsManager.lastUiAction is set on deep links and cleared on browser opens.
 */
package ie.brisavia

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityMainBinding
import ie.brisavia.feed.FeedFetcher
import ie.brisavia.feed.FeedManager
import ie.brisavia.fragment.BaseFragment
import ie.brisavia.fragment.BottomNavFragment
import ie.brisavia.fragment.MainFragment
import ie.brisavia.fragment.SectionViewFragment
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.ExternalBrowserUtils
import ie.brisavia.util.configureEdgeToEdge
import ie.brisavia.util.findSectionById
import ie.brisavia.util.generateDynamicSection
import ie.brisavia.viewmodel.BrisaViaViewModel
import ie.brisavia.widget.listitemprovider.ListItemProvider

/**
 * onCreate assigns binding, viewModel and splash, but this class never assigns navHostFragment.
 * Subclasses must set it before any method here that reads it, or the lateinit access throws.
 */
abstract class BaseBrisaViaActivity : AppCompatActivity(), GigyaManager.GigyaEventListener {

    lateinit var binding: ActivityMainBinding
    lateinit var viewModel : BrisaViaViewModel
    lateinit var splash: SplashScreen
    lateinit var navHostFragment : NavHostFragment

    /**
     * Created lazily on first access in onCreate. The same instance is later toggled through
     * isEnabled to let the default back handling run.
     */
    private val backPressedCallback by lazy { generateBackPressedCallback() }

    fun openSectionOrBrowser(url: String) {
        val config = AppStateManager.getInstance().appConfig.value ?: return
        try {
            val uri = Uri.parse(url)
            val path = uri.path
            if (path.isNullOrBlank()) return

            // A labeled run lets the slash-only case and the started asynchronous fetch leave the
            // block with return@restore. Since nothing follows the try, that also ends the method.
            run restore@ {
                var index = 0
                // Counts leading slashes. "/news" stops at index 1, while "///" reaches index 3,
                // equal to its length, so nothing is opened.
                while (index < path.length) {
                    if (path[index] != '/') break
                    index++
                }
                // the path consists of slashes only
                if (index == path.length) return@restore
                val section: Section? =
                    findSectionById(path, config.sections, true)
                if (section == null) {
                    // With no configured match, a section is generated from the path. If that also
                    // yields null, control falls through to the browser branch below.
                    val dynamicSection = generateDynamicSection(path, null, config)
                    if (dynamicSection != null) {
                        val manager : FeedManager = FeedManager(dynamicSection, config, applicationContext)

                        // The dialog is not cancellable by back or outside touch. Its Cancel
                        // button first detaches the listener so a late result cannot close the
                        // dialog or navigate, and then finishes the manager.
                        val dialog = ProgressDialog(this)
                        dialog.isIndeterminate = true
                        dialog.setCancelable(false)
                        dialog.setMessage("Loading...")
                        dialog.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            "Cancel"
                        ) { dialog, which ->
                            manager.eventListener = null
                            manager.finish()
                        }
                        dialog.show()

                        // The listener is attached before fetchMore, so any result the fetch
                        // reports reaches it.
                        manager.eventListener = object : FeedManager.FeedEventListener() {
                            override fun onProvidersFetched(providers: Array<ListItemProvider>, feedPosition: Int, page: Int, fromCache: Boolean) {
                                dialog.cancel()
                                super.onProvidersFetched(providers, feedPosition, page, fromCache)
                                // The same manager is handed to the section view together with the
                                // section.
                                openDeepLinkedSection(dynamicSection, manager)
                            }

                            override fun onFetchError(error: VolleyError?) {
                                super.onFetchError(error)
                                dialog.cancel()
                                // If no articles came back, an empty section still opens. A lost
                                // connection offers a retry, which calls openSectionOrBrowser
                                // again with a fresh manager. Any other error opens the URL in the
                                // browser.
                                if (error is FeedFetcher.NoArticlesReturnedError) {
                                    // open in blank section
                                    openDeepLinkedSection(dynamicSection, manager)
                                } else if (error is NoConnectionError) {
                                    val builder = AlertDialog.Builder(this@BaseBrisaViaActivity)
                                    builder.setTitle(R.string.network_error)
                                    builder.setMessage(R.string.unable_to_load_url)
                                    builder.setPositiveButton(R.string.retry) { d: DialogInterface?, i: Int -> openSectionOrBrowser(url) }
                                    builder.setNegativeButton(R.string.label_close, null)
                                    builder.show()
                                } else {
                                    openInBrowser(url)
                                }
                            }
                        }

                        // False means no fetch was started and no callback will come, so the
                        // dialog is closed here and the browser used instead.
                        val fetchingLoadMore: Boolean = manager.fetchMore()
                        if (!fetchingLoadMore) {
                            dialog.cancel()
                            openInBrowser(url)
                        }
                        return@restore
                    }
                }
                // Reached when a configured section was found, or when no dynamic section could be
                // generated.
                if (section == null) {
                    openInBrowser(url)
                } else {
                    openDeepLinkedSection(section)
                }
            }
        } catch (error: Throwable) {
            // failures are logged and the link is opened in the browser
            Log.e("BaseBrisaViaActivity", "Unable to open link in app", error)
            // runCatching keeps a browser failure from escaping this method; it is only logged.
            runCatching { openInBrowser(url) }.onFailure {
                Log.e("BaseBrisaViaActivity", "Unable to open link in browser", it)
            }
        }
    }

    /**
     * Back handling in order: the current fragment's own goBack, then the more overlay if visible,
     * then a return to the primary section (the first in config), then default handling.
     */
    private fun generateBackPressedCallback(): OnBackPressedCallback {
        return object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // try the current fragment first
                val currentFragment = getCurrentFragment()
                if (currentFragment is BaseFragment && currentFragment.goBack()) {
                    return
                }
                // Visibility turns GONE only at the end of the hide fade, so a back press during
                // the fade is still treated as being in the overlay.
                if (binding.navHostFragmentMore.visibility == View.VISIBLE) {
                    // is there something in the more backstack?
                    if (binding.navHostFragmentMore.getFragment<Fragment>().childFragmentManager.backStackEntryCount > 0) {
                        // allow deeper navigation in the more menu
                        val navController = binding.navHostFragmentMore.findNavController()
                        navController.popBackStack()
                    } else {
                        // return to the main fragment
                        hideMoreMenu()
                    }
                } else {
                    // a section button could have been pressed; switch to the primary section
                    if (getCurrentBackStackCount() == 0) {
                        val config = AppStateManager.getInstance().appConfig.value
                        val primarySection = config?.sections?.getOrNull(0)
                        val currentSection = AppStateManager.getInstance().selectedSection.value
                        // special case - check if the user navigated away from the primary section using the bottom nav bar
                        if (primarySection != null && currentSection != null && primarySection.getServiceName() != currentSection.getServiceName()) {
                            // reset the full more menu
                            resetMoreMenu()
                            AppStateManager.getInstance().setSelectedSection(primarySection, "back-system")
                            return
                        }
                    }
                    // close the app
                    isEnabled = false
                    onBackPressed()
                    isEnabled = true
                }
            }
        }
    }

    /**
     * This method will scroll the content of the currently visible section to the top
     */
    fun scrollCurrentSectionToTop() {
        // Assumes the main host has at least one child fragment; an empty list makes fragments[0]
        // throw.
        val mainFragment = navHostFragment.childFragmentManager.fragments[0]
        if (mainFragment is MainFragment) {
            mainFragment.scrollSectionToTop()
        }
    }

    fun showMoreMenu() {
        binding.navHostFragmentMore.visibility = View.VISIBLE
        // Alpha is reset to 0 before animating so the fade always starts from transparent.
        binding.navHostFragmentMore.alpha = 0F
        binding.navHostFragmentMore.animate().alpha(1F).setDuration(resources.getInteger(R.integer.short_duration).toLong())
    }

    fun hideMoreMenu() {
        // The view is made GONE only in the end action, after the fade completes.
        binding.navHostFragmentMore.animate().alpha(0F).setDuration(resources.getInteger(R.integer.short_duration).toLong())
            .withEndAction{binding.navHostFragmentMore.visibility = View.GONE}
    }

    fun resetMoreMenu() {
        val moreNavController = binding.navHostFragmentMore.findNavController()
        // Pops the overlay back to its starting destination, keeping that destination (not
        // inclusive).
        moreNavController.popBackStack(R.id.startingMoreFragment, false)
    }

    fun returnToMainNav() {
        val nc = navHostFragment.navController
        // Pops the main stack back to mainFragment, which is kept.
        nc.popBackStack(R.id.mainFragment, false)
    }

    fun getCurrentFragment(): Fragment? {
        val fragments = navHostFragment.childFragmentManager.fragments
        // The first child fragment of the main host is treated as the current screen; this returns
        // null if there is none.
        return fragments.firstOrNull()
    }

    fun getCurrentBackStackCount(): Int {
        return navHostFragment.childFragmentManager.backStackEntryCount
    }

    fun isBottomNavDisabledUniversal(): Boolean {
        val config = AppStateManager.getInstance().appConfig.value
        // Returns false while no config is loaded.
        return config?.isDisableUniversalTabbar ?: false
    }

    fun navigateToPuzzles(options: Bundle? = null) {
        // The overlay is hidden so the destination opened in the main host is visible.
        hideMoreMenu()
        navHostFragment.navController.navigate(R.id.action_global_puzzlesBrowserFragment, options)
    }

    fun navigateToSubscriptions(options: Bundle? = null) {
        hideMoreMenu()
        navHostFragment.navController.navigate(R.id.action_global_subscriptionsFragment, options)
    }

    /**
     * Brings the existing BrisaViaActivity to the front, then shows the error dialog on this
     * activity's fragment manager.
     */
    override fun screenSetError() {
        val intent = Intent(this, BrisaViaActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an BrisaViaActivity already in the task is reused
        // and the activities above it are finished, instead of a second instance being created.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        ErrorDialogFragment.newInstance().show(supportFragmentManager, null)
    }

    private fun openDeepLinkedSection(section: Section, manager: FeedManager? = null) {
        // leave in place if it's already set
        if (FirebaseAnalyticsManager.getInstance().lastUiAction == null) {
            FirebaseAnalyticsManager.getInstance().lastUiAction = "deep-link"
        }
        // Navigation targets the controller of R.id.nav_host_fragment, passing the section and the
        // optional prefetched manager in the bundle.
        findNavController(R.id.nav_host_fragment).navigate(R.id.action_global_sectionViewFragment, SectionViewFragment.getBundle(section, manager))
    }

    private fun openInBrowser(url: String) {
        ExternalBrowserUtils.openWithCustomTabs(this, url)
        // reset the last UI action
        FirebaseAnalyticsManager.getInstance().lastUiAction = null
    }

    fun openSearch() {
        navHostFragment.navController.navigateOrPopTo(R.id.searchFragment, R.id.action_global_searchFragment, false)
    }

    /**
     * Selects search in the bottom navigation if it is in the back stack,
     * otherwise ensures the item of the selected section is selected
     */
    fun checkIfSearchActive() {
        if (navHostFragment.navController.isInBackStack(R.id.searchFragment)) {
            binding.bottomNavFragment.getFragment<BottomNavFragment>().selectSearch()
        } else {
            // ensure the correct section is selected
            val currentSection = AppStateManager.getInstance().selectedSection.value
            if (currentSection != null) {
                binding.bottomNavFragment.getFragment<BottomNavFragment>().ensureCorrectNavItemSelected(currentSection)
            }
        }
    }

    /**
     * If the destination is already in the back stack, the stack is popped back to it (kept unless
     * inclusive is true). Otherwise the action is navigated, or destinationId directly when the
     * action is null. openSearch uses this to avoid stacking a second search screen.
     */
    fun NavController.navigateOrPopTo(destinationId: Int, action: Int? = null, inclusive: Boolean = false) {
        if (isInBackStack(destinationId)) {
            popBackStack(destinationId, inclusive)
        } else {
            action?.run {
                navigate(this)
            } ?: navigate(destinationId)
        }
    }

    fun NavController.isInBackStack(destinationId: Int) : Boolean {
        return try {
            // getBackStackEntry throws IllegalArgumentException when the destination is absent;
            // the catch turns that into false.
            getBackStackEntry(destinationId)
            true
        } catch (illegalArgumentException: IllegalArgumentException) { // navigation destination not found
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // this must be initialized before super
        viewModel = ViewModelProvider(this).get(BrisaViaViewModel::class.java)
        // reset the state before creating the activity as AppCompat will automatically save the state for fragments
        resetSavedInstanceStateIfNeeded(savedInstanceState)

        super.onCreate(savedInstanceState)

        // install the splash screen and keep it on screen
        splash = installSplashScreen()
        // The condition always returns true, so the splash stays on screen until a different
        // condition is set on splash.
        splash.setKeepOnScreenCondition { true }

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        configureEdgeToEdge(binding.root)

        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        if (savedInstanceState != null) {
            // Restores the overlay's visibility using the key written in onSaveInstanceState.
            if (savedInstanceState.getBoolean("more_fragment_visibility")) {
                binding.navHostFragmentMore.visibility = View.VISIBLE
            }
        }

        // A newly selected section that is one of the configured sections resets the more stack.
        // Sections not in the config list, such as dynamic ones, leave it as is.
        AppStateManager.getInstance().selectedSection.observe(this) { section ->
            val config = AppStateManager.getInstance().appConfig.value
            if (config?.sections?.contains(section) == true) {
                resetMoreMenu()
            }
        }
    }

    private fun resetSavedInstanceStateIfNeeded(savedInstanceState: Bundle?) {
        // we only want to restore the last state the first time around
        if (savedInstanceState != null && !viewModel.handledSavedInstanceState) {
            savedInstanceState.clear()
        }
        viewModel.handledSavedInstanceState = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guards against reading binding before onCreate has assigned it, which would throw.
        if (this::binding.isInitialized) {
            outState.putBoolean("more_fragment_visibility", binding.navHostFragmentMore.visibility == View.VISIBLE)
        }
    }

    /**
     * An error alert that back and outside touches cannot dismiss; only its OK button closes it.
     */
    class ErrorDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val errorMessage = requireContext().run {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.message_error))
                    .setMessage(getString(R.string.check_connection))
                    .setPositiveButton(getString(R.string.message_ok), null)
                    .create()
            }

            with(errorMessage) {
                // disable outside touch and back press dismiss
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }

            return errorMessage
        }

        companion object {
            fun newInstance(): ErrorDialogFragment {
                return ErrorDialogFragment()
            }
        }
    }
}
