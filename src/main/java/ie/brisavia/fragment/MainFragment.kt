/*
 * Runs the main screen's toolbar. Its buttons open the login dialog or account menu, go to
 * subscriptions, or scroll the section to the top. onViewCreated calls configureViews once. That
 * method sets the click listeners and observes LiveData on the shared AppStateManager using
 * viewLifecycleOwner, so the observers end with the view. A change of selected section picks logo
 * or title in the toolbar and reloads the ad in the child banner fragment. The login state sets
 * the user icon and decides what a tap on it opens, and price-change events bring up a dialog.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentMainBinding
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.IntentBuilder

class MainFragment : Fragment() {
    private val viewModel: MainFragmentViewModel by viewModels()
    private val appStateManager = AppStateManager.getInstance()
    private lateinit var binding: FragmentMainBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is lateinit and only assigned here, so configureViews and every helper that
        // reads it must run after onCreateView.
        binding = FragmentMainBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureViews()
    }

    private fun configureViews(){
        with(binding){
            mainFragmentToolbar.btnUserIcon.setOnClickListener {
                // Reads the current value at click time instead of observing it; a null value
                // counts as logged out because of the == true check below.
                val loggedIn = appStateManager.loggedInStatus.value

                //User is already logged in
                if (loggedIn == true) {
                    showAccountMenu()
                }
                // User is not logged in
                else {
                    FirebaseAnalyticsManager.getInstance().trackLoginClick(null, "", null, "section-list-navigation-bar")
                    // currentSectionUrl falls back to an empty string when no section is selected
                    // yet.
                    GigyaManager.getInstance().showLoginDialog(currentSectionUrl, null, "section-list-navigation-bar")
                }
            }

            appStateManager.loggedInStatus.observe(viewLifecycleOwner) { isLoggedIn ->
                if (isLoggedIn) {
                    mainFragmentToolbar.btnUserIcon.setImageResource(R.drawable.ic_user_logged_in)
                } else {
                    mainFragmentToolbar.btnUserIcon.setImageResource(R.drawable.ic_user_logged_out)
                }
            }

            appStateManager.navSubscribeVisible.observe(viewLifecycleOwner) { isVisible ->
                val transition = Fade()
                transition.addTarget(mainFragmentToolbar.btnSubscribe)
                TransitionManager.beginDelayedTransition(mainFragmentToolbar.root, transition)
                mainFragmentToolbar.btnSubscribe.visibility = if (isVisible) View.VISIBLE else View.GONE
            }

            appStateManager.selectedSection.observe(viewLifecycleOwner) {  section ->
                val config : AppConfig? = appStateManager.appConfig.value
                val sections = config?.sections?.toTypedArray()
                updateToolbarTitle(section, sections)
                updateBottomAd(section)
            }

            mainFragmentToolbar.ivLogo.setOnClickListener {
                scrollSectionToTop()
            }

            mainFragmentToolbar.btnSectionTitle.setOnClickListener {
                scrollSectionToTop()
            }

            mainFragmentToolbar.btnSubscribe.setOnClickListener {
                it.findNavController().navigate(R.id.action_global_subscriptionsFragment)
            }

            appStateManager.showPriceChange.observe(viewLifecycleOwner) { event ->
                val currentFragment = childFragmentManager.findFragmentByTag("PriceIncreaseDialogFragment") as? PriceChangeDialogFragment

                // The tag lookup keeps a second dialog from stacking while one is still attached;
                // the tag must match the one passed to show below.
                if (event?.contentIfNotHandled == true && currentFragment == null) {
                    PriceChangeDialogFragment().show(childFragmentManager, "PriceIncreaseDialogFragment")

                    FirebaseAnalyticsManager.getInstance().trackPriceChangeShown(SubscriptionRepository.getInstance().getSubscription()?.getPriceChange())
                }
            }
        }
    }

    private fun updateToolbarTitle(selectedSection: Section, sections: Array<Section>?){
        // The logo shows when the section is flagged top-level or its serviceName matches any
        // configured section; otherwise the title button shows the category name.
        if(selectedSection.treatAsTopLevelSection || sections?.firstOrNull{it.serviceName == selectedSection.serviceName} != null){
            binding.mainFragmentToolbar.btnSectionTitle.visibility = View.GONE
            binding.mainFragmentToolbar.ivLogo.visibility = View.VISIBLE
        } else {
            binding.mainFragmentToolbar.btnSectionTitle.visibility = View.VISIBLE
            binding.mainFragmentToolbar.ivLogo.visibility = View.GONE

            with(binding) {
                mainFragmentToolbar.tvSectionTitle.text = selectedSection.getCategoryName()
            }
        }
    }

    private fun updateBottomAd(selectedSection: Section){
        // getFragment returns the fragment hosted in that container view; the hard cast throws if
        // it holds anything other than a BottomBannerFragment.
        val navHost = binding.fragmentBottomBanner.getFragment<Fragment>() as BottomBannerFragment
        navHost.loadAd(section = selectedSection)
    }

    fun scrollSectionToTop() {
        // Nullable because the container may hold no fragment yet; null or any other fragment type
        // falls through the when and nothing scrolls.
        val navHost = binding.fragmentSectionView.getFragment<Fragment?>()

        when (navHost) {
            is SectionViewFragment -> navHost.scrollArticleListToTop()
            is SectionViewPagerFragment -> navHost.scrollCurrentPageToTop()
        }
    }

    private fun showAccountMenu(){
        val context = binding.root.context
        val button = binding.mainFragmentToolbar.btnUserIcon
        // The popup is anchored to the user icon so it opens below that button.
        val popupMenu = PopupMenu(context, button)
        popupMenu.menuInflater.inflate(R.menu.account_menu, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener {
            when(it.itemId) {
                R.id.action_my_account -> {
                    val intent = IntentBuilder.createMyAccountIntent(activity, AppStateManager.getInstance().appConfig.value)
                    requireActivity().startActivity(intent)
                }
                R.id.action_logout -> {
                    GigyaManager.getInstance().logout("section-list-navigation-bar", null)
                }
            }
            // Returning true reports every click as handled, including items not listed above.
            return@setOnMenuItemClickListener true
        }
        popupMenu.show()
    }

    private val currentSectionUrl : String
        get() {
            // A null selected section or null content URL both yield an empty string.
            return (AppStateManager.getInstance().selectedSection.value)
                ?.getContentURL()
                ?: ""
        }
}
