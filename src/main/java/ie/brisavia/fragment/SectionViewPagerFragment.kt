/*
 * Shows a horizontally swiping row of section pages in Compose inside a fragment. The pages and
 * the current index live in SectionViewPagerComposeViewModel. The pager takes its page count from
 * the view-model's pageStates flow and renders each page as a SectionPage, or as an embedded
 * BookmarksFragment when the section's serviceName is "bookmarks/". Two watchers keep pager and
 * view-model in step both ways: WatchCurrentPage moves the pager to the view-model's page, and
 * WatchPagerState reports swipes back with a 100ms throttle. A navigation listener, attached in
 * onCreate and removed in onDestroy, tells the view-model about destination changes.
 */
package ie.brisavia.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.fragment.compose.AndroidFragment
import androidx.navigation.NavController
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import ie.brisavia.compose.components.SectionPage
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.theme.AppTheme
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class SectionViewPagerFragment : BaseFragment() {
    /**
     * Keeps the registered listener so it can be removed later; it is null whenever no listener is
     * registered.
     */
    private var destinationChangedListener: OnDestinationChangedListener? = null

    /**
     * The view-model is scoped to this fragment, so page states outlive each recreated
     * ComposeView.
     */
    internal val viewModel: SectionViewPagerComposeViewModel by viewModels()

    @Composable
    fun Bookmarks(
        bookmarksSection: Section,
    ) {
        val bookmarkFragmentArgs = BookmarksFragment.getBundle(bookmarksSection)

        AndroidFragment<BookmarksFragment>(
            modifier = Modifier.fillMaxSize(),
            arguments = bookmarkFragmentArgs,
        ) {
        }
    }

    /**
     * Registering here and removing in onDestroy ties the listener to the fragment's lifetime
     * rather than its view's.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        attachNavigationListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val context = inflater.context

        return ComposeView(context).apply {
            setContent {
                AppTheme {
                    // initialPage only seeds the pager state when it is first created; later page
                    // moves come through WatchCurrentPage.
                    SectionPager(
                        initialPage = viewModel.initialPage,
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        removeNavigationListener()
    }

    override fun onResume() {
        super.onResume()

        viewModel.fragmentOnResume()
    }

    private fun attachNavigationListener() {
        // Removing any earlier listener first keeps at most one registered if this is called
        // again.
        removeNavigationListener()

        destinationChangedListener =
            object : OnDestinationChangedListener {
                // androidx Navigation calls a newly added listener at once with the current
                // destination, so this starts null and the first call only records it.
                var lastDestination: NavDestination? = null

                override fun onDestinationChanged(
                    controller: NavController,
                    destination: NavDestination,
                    arguments: Bundle?,
                ) {
                    // After the first callback, every change notifies the view-model unless the
                    // new destination is mainFragment.
                    if (lastDestination != null &&
                        destination.id != R.id.mainFragment
                    ) {
                        viewModel.onDestinationChanged()
                    }

                    lastDestination = destination
                }
            }

        findNavController().addOnDestinationChangedListener(
            requireNotNull(
                destinationChangedListener,
            ),
        )
    }

    private fun removeNavigationListener() {
        destinationChangedListener?.let {
            findNavController().removeOnDestinationChangedListener(it)
            // Clearing the field makes a second call a no-op.
            destinationChangedListener = null
        }
    }

    @SuppressLint("StateFlowValueCalledInComposition")
    @Composable
    fun SectionPager(initialPage: Int) {
        // pages is a list of per-page state flows; the pageCount lambda reads it, so the pager
        // follows changes in the list size.
        val pages by viewModel.pageStates.collectAsState()

        val pagerState =
            rememberPagerState(
                initialPage = initialPage,
                pageCount = { pages.size },
            )

        WatchCurrentPage(
            viewModel = viewModel,
            pagerState = pagerState,
        )

        WatchPagerState(pagerState = pagerState)

        // beyondViewportPageCount keeps that many neighbouring pages composed beside the visible
        // one.
        HorizontalPager(
            state = pagerState,
            beyondViewportPageCount = viewModel.beyondPageCount,
        ) { pageNumber ->
            val page by pages[pageNumber].collectAsState()

            // Handle bookmarks and section differently
            if (page.section.serviceName != "bookmarks/") {
                SectionPage(
                    stateHolder = page,
                    activity = requireActivity(),
                    bridge = bridge,
                    onScrollCallback = { firstVisibleItemIndex, lastVisibleItemIndex ->
                        // Only handle the scroll event if this is the current page.
                        if (pageNumber != viewModel.currentPage) return@SectionPage

                        val manager = page.manager.value
                        val providerList = manager.providerList ?: listOf()

                        manager.scrollHandler.onScrollEvent(
                            firstVisibleItemIndex,
                            lastVisibleItemIndex,
                            providerList,
                        )

                        if (lastVisibleItemIndex != null &&
                            lastVisibleItemIndex >= providerList.size - 5
                        ) {
                            // Reached when the last visible index is within five of the list end:
                            // with 20 providers, index 15 or more; with fewer than 5 providers,
                            // any non-null index.
                            manager.getMoreProvidersForCurrentSection()
                        }
                    },
                )
            } else {
                // The bookmarks page hosts a real BookmarksFragment built from the section's
                // arguments instead of a SectionPage.
                Bookmarks(
                    bookmarksSection = page.section,
                )
            }

            // Keyed on Unit, so this runs once each time the page enters composition, and tracks
            // only if that page is current at that moment.
            LaunchedEffect(Unit) {
                // Track the section when this page is composed as the current page
                if (pageNumber == viewModel.currentPage) {
                    viewModel.trackCurrentSection()
                }
            }
        }
    }

    @Composable
    fun WatchCurrentPage(
        viewModel: SectionViewPagerComposeViewModel,
        pagerState: PagerState,
    ) {
        /**
         * We need to make sure the pager matches the view-model's current page.
         *
         * This will make sure the pager is at the page we need.
         */
        val currentPage = viewModel.currentPage

        // Keyed on the view-model's page, so this runs again only when that page changes.
        LaunchedEffect(viewModel.currentPage) {
            // Negative pages are ignored. A jump of more than one page snaps without animation,
            // for example 0 to 3, while 2 to 3 animates.
            if (currentPage > -1 && pagerState.currentPage != currentPage) {
                if (abs(pagerState.currentPage - currentPage) > 1) {
                    pagerState.scrollToPage(
                        page = currentPage,
                    )
                } else {
                    pagerState.animateScrollToPage(
                        page = currentPage,
                    )
                }
            }
        }
    }

    @Composable
    fun WatchPagerState(pagerState: PagerState) {
        /**
         * Here we are watching the pagerState's current page value.
         *
         * When it changes we prompt the view-model to update the current tracked
         * page position. An update within 100ms of the last one waits out the rest of the 100ms.
         */
        val currentPage = pagerState.currentPage
        // Held across recompositions and set at first composition, so the first update waits too.
        val lastUpdateTime = remember { mutableLongStateOf(System.nanoTime()) }

        // If the last report was 30ms ago, this waits 70ms; if more than 100ms have passed, the
        // delay is negative and delay returns at once.
        LaunchedEffect(currentPage) {
            // A page change while waiting cancels this effect and starts one for the new page, so
            // the page the pager settles on is always reported.
            delay(TimeUnit.NANOSECONDS.toMillis(lastUpdateTime.longValue + TimeUnit.MILLISECONDS.toNanos(100) - System.nanoTime()))
            // The time is stamped after waiting, so the next change measures its 100ms from this
            // report.
            lastUpdateTime.longValue = System.nanoTime()

            viewModel.viewPagerPageChanged(
                page = currentPage,
            )

            // Trigger checking if refresh is needed
            viewModel.pageStates.value.getOrNull(currentPage)?.also {
                // getOrNull skips the check when the list has shrunk below the reported index.
                it.value?.manager?.value?.checkIfRefreshNeeded()
            }
        }
    }

    fun scrollCurrentPageToTop() {
        // Delegates to the view-model, which owns the pages and their scroll state.
        viewModel.scrollCurrentPageToTop()
    }

    companion object {
        private const val TAG = "SectionViewPagerFragmen"
    }
}
