/*
 * Shows one section as a Compose SectionPage, with a title bar, back and subscribe buttons and a
 * bottom banner fragment. The SectionPageStateHolder comes from SectionViewViewModel, so it
 * outlives view recreation. The fragment reads holder.manager.value on each use instead of keeping
 * a reference to the manager. onCreate must set section and the holder before onViewCreated uses
 * them. A navigation listener, attached in onCreate and removed in onDestroy, clears the manager's
 * trackedSectionView flag whenever the destination changes, so the section view can be tracked
 * again.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import com.galverex.app.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentSectionViewBinding
import ie.brisavia.compose.components.SectionPage
import ie.brisavia.feed.FeedManager
import ie.brisavia.fragment.SectionViewPagerComposeViewModel.SectionManager
import ie.brisavia.fragment.SectionViewPagerComposeViewModel.SectionPageStateHolder
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.theme.AppTheme
import kotlinx.coroutines.launch

private const val TAG = "SectionViewFragment"

class SectionViewFragment : BaseFragment() {

    private val viewModel: SectionViewViewModel by viewModels()
    /**
     * Kept so the exact same instance can be removed later; it is null while nothing is attached.
     */
    private var destinationChangedListener: NavController.OnDestinationChangedListener? = null
    private lateinit var section: Section
    private lateinit var sectionPageStateHolder: SectionPageStateHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The arguments must carry a section, as built by getBundle; a missing entry throws
            // here.
            section = it.getParcelable(ARG_SECTION)!!
        }
        // The view model builds the holder only on its first call; after recreation it returns the
        // existing holder and ignores these arguments.
        sectionPageStateHolder = viewModel.getSectionPageStateHolder(section = section, feedManager = arguments?.getParcelable(ARG_FEED_MANAGER))
        attachNavigationListener()
    }

    private lateinit var binding: FragmentSectionViewBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSectionViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with (binding) {
            tvSectionTitle.text = section.categoryName
            tvSectionTitle.setOnClickListener {
                scrollArticleListToTop()
            }

            btnSectionViewBack.setOnClickListener {
                findNavController().navigateUp()
            }

            btnSubscribe.setOnClickListener {
                findNavController().navigate(R.id.action_global_subscriptionsFragment)
            }

            AppStateManager.getInstance().navSubscribeVisible.observe(viewLifecycleOwner) {
                btnSubscribe.isVisible = it
            }
            // Posting delays the lookup until the current view setup has finished, so the banner
            // fragment in the container can be found.
            root.post {
                val fragment = fragmentBottomBanner.getFragment<BottomBannerFragment>()
                fragment.loadAd(section = section)
            }

            composeView.setContent {
                AppTheme {
                    SectionPage(
                        stateHolder = sectionPageStateHolder,
                        activity = requireActivity(),
                        bridge = bridge,
                        onScrollCallback = { index, childCount ->
                            val manager: SectionManager = sectionPageStateHolder.manager.value
                            val providerList = manager.providerList ?: listOf()
                            manager.scrollHandler.onScrollEvent(index, childCount, providerList)
                            if (childCount != null && childCount >= providerList.size - 5) {
                                // Requests more providers once the child count is within five of
                                // the loaded list size. For example, with 20 providers, a
                                // childCount of 15 or more triggers a fetch. With an empty list,
                                // any non-null count triggers a fetch. A null count never does.
                                manager.getMoreProvidersForCurrentSection()
                            }
                        }
                    )
                    // Apply tracking when the view is first composed
                    LaunchedEffect(key1 = Unit, block = {
                        sectionPageStateHolder.manager.value.performTracking()})
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including returning from another screen, so stale section data can
        // be reloaded.
        val manager: SectionManager = sectionPageStateHolder.manager.value
        // refresh the data if needed
        manager.checkIfRefreshNeeded()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeNavigationListener()
    }

    private fun attachNavigationListener() {
        // Removing first means repeated calls never leave two listeners registered.
        removeNavigationListener()
        destinationChangedListener = object : NavController.OnDestinationChangedListener {
            private var lastDestination: NavDestination? = null

            override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
                // NavController calls a newly added listener once with the current destination.
                // Because lastDestination is still null on that first call, the flag is reset only
                // on later changes.
                if (lastDestination != null) {
                    val manager: SectionManager = sectionPageStateHolder.manager.value
                    manager.trackedSectionView = false
                }
                lastDestination = destination
            }
        }
        findNavController().addOnDestinationChangedListener(destinationChangedListener!!)
    }

    private fun removeNavigationListener() {
        destinationChangedListener?.let {
            // The listener is removed from the controller that findNavController returns now,
            // before the field is cleared.
            findNavController().removeOnDestinationChangedListener(it)
            destinationChangedListener = null
        }
    }

    // scrolls the article list to the top
    fun scrollArticleListToTop() {
        val manager: SectionManager = sectionPageStateHolder.manager.value
        val lazyListState = manager.lazyListState
        // scrollToItem suspends, so it runs on lifecycleScope and is cancelled if the fragment is
        // destroyed.
        lifecycleScope.launch {
            lazyListState.scrollToItem(0)
        }
    }

    companion object {

        private const val ARG_SECTION = "arg_section"
        private const val ARG_FEED_MANAGER = "arg_feed_manager"

        /**
         * Lets Java callers pass only the section; a null feedManager is stored as null and the
         * view model then fetches providers itself.
         */
        @JvmOverloads
        fun getBundle(section: Section, feedManager: FeedManager? = null) = Bundle().apply {
            putParcelable(ARG_SECTION, section)
            putParcelable(ARG_FEED_MANAGER, feedManager)
        }
    }
}
