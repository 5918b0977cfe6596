package ie.brisavia.fragment

import android.app.Application
import android.content.SharedPreferences

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.android.volley.VolleyError

import ie.brisavia.feed.FeedManager
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.getSectionParents
import ie.brisavia.tracking.AnalyticsWrapper
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.tracking.performance.PerformanceManager
import ie.brisavia.util.Prefs
import ie.brisavia.util.findSectionById
import ie.brisavia.widget.listitemprovider.ArticleProvider
import ie.brisavia.widget.listitemprovider.ListItemProvider
import ie.brisavia.widget.listitemprovider.ProgressProvider
import ie.brisavia.widget.listitemprovider.SubscriberOnBoardingProvider

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps one page state per config section. Only pages within beyondPageCount of the current page
 * keep a loaded SectionManager.
 */
class SectionViewPagerComposeViewModel(private val appContext: Application) :
    AndroidViewModel(appContext) {

    companion object {
        private const val TAG = "SectionViewPagerFragmentVM"
    }

    var appConfig: AppConfig? = null
    var initialPage = 0
    val beyondPageCount = 1
    /**
     * The outer list is replaced only when the config changes. Its size always equals
     * config.getSections(), and updateSelectedSection indexes it by the same positions.
     */
    val pageStates =
        MutableStateFlow<List<MutableStateFlow<SectionPageStateHolder>>>(emptyList())
    var currentPage by mutableIntStateOf(0)

    /**
     * observeForever holds this observer, and the observer captures the ViewModel, so it must be
     * removed in onCleared.
     */
    private val selectedSectionObserver: Observer<Section> = Observer {
        updateSelectedSection()
    }

    init {
        //Observe config to setup UI
        viewModelScope.launch {
            // Collected in viewModelScope, so collection stops when the ViewModel is cleared.
            AppStateManager
                .getInstance(appContext)
                .appConfig
                .collect(ConfigCollector(this@SectionViewPagerComposeViewModel))
        }

        AppStateManager
            .getInstance(appContext)
            .selectedSection
            .observeForever(selectedSectionObserver)
    }

    override fun onCleared() {
        super.onCleared()
        pageStates.value.forEach { it.value.destroy() }
        AppStateManager
            .getInstance(appContext)
            .selectedSection
            .removeObserver(selectedSectionObserver)
    }

    internal fun generateState(config: AppConfig) {
        // An equal config keeps the existing page states. Rebuilding them would throw away every
        // loaded SectionManager.
        if (appConfig == config) {
            //Do nothing because the config has not changed
            return
        }
        // Assigned before updateSelectedSection, which returns early while appConfig is null.
        appConfig = config
        //Creating SectionPageStateHolder instances wont initialize the providers just yet
        //they will get initialized lazily, see SectionPageStateHolder#manager for the lazy init
        pageStates.value = config.getSections().map { section: Section ->
            MutableStateFlow(
                SectionPageStateHolder(
                    section = section,
                    scope = viewModelScope,
                    appContext,
                    config
                )
            )
        }
        updateSelectedSection()
    }

    private fun updateSelectedSection() {
        // Nothing happens until both a config and a selected section exist.
        val config = appConfig ?: return
        val selectedSection = AppStateManager.getInstance(appContext).selectedSection.value
            ?: return
        val sections = config.getSections()
        // A top-level selection leaves the page list as configured. Otherwise the page whose
        // service name matches one of the selection's parents is swapped for the selection, so a
        // subsection takes its parent's slot.
        val incomingSections = if (sections.indexOf(selectedSection) > -1) {
            //Section found within configs meaning it is a default section
            sections.toMutableList()
        } else {
            //Check if parent of section is top-level
            val parents = selectedSection.getSectionParents()
            val incomingSections: MutableList<Section> = sections.toMutableList()
            sections.forEachIndexed { index,section ->
                val isParent = parents.any { parent ->
                    //Check if section is top level or part of recent / bookmarks / search
                    parent.getServiceName() == section.getServiceName()
                }
                if (isParent) {
                    incomingSections[index] = selectedSection
                }
            }
            incomingSections
        }
        // Each page may be swapped for a stored redirect subsection. If the selection itself
        // redirects, the redirect becomes the new selection. Pages are then compared to the
        // current states by service name and replaced, destroying the old one, only where they
        // differ. The same config built both lists, so the indexes line up.
        val redirectedSections = incomingSections.map { sect ->
            val redirect = getRedirectedSubsection(sect)
            redirect?.let {
                if (sect == selectedSection) {
                    AppStateManager.getInstance().setSelectedSection(redirect, FirebaseAnalyticsManager.getInstance().lastUiAction)
                }
            }
            return@map redirect ?: sect
        }

        //Check if any of the section instances in fragmentSections have changed
        //if so, re-assign the "SectionState" instance
        redirectedSections.forEachIndexed { index, sect ->
            val currentSection = pageStates.value[index].value.section
            //Check if section instance is the same
            if (currentSection.getServiceName() != sect.getServiceName()) {
                //Pre-emptively destroy
                pageStates.value[index].value.destroy()
                //Re-assign new section state
                pageStates.value[index].value = SectionPageStateHolder(
                    section = sect,
                    scope = viewModelScope,
                    appContext,
                    config = config
                )
            }
        }
        // Looked up in the pre-redirect list, so a redirected selection still resolves to its
        // slot. If no slot matches, the index is -1. force is needed because states at an
        // unchanged index may just have been replaced.
        setCurrentPage(incomingSections.indexOf(selectedSection), true)

        trackCurrentSection()
    }

    /**
     * Fetches redirected section by checking if the section has a redirect key
     * and returns the correct section /subsection
     */
    private fun getRedirectedSubsection(
        section: Section,
    ): Section? {
        // A null return means the page keeps its own section. That happens with no redirect key,
        // no stored value for it, or no match among this section's own children.
        val subsectionRedirectKey = section.getSubsectionRedirectKey()
        if (subsectionRedirectKey.isNullOrBlank()) {
            return null
        }
        val serviceName = Prefs.getCustomNewsKeyValue(getApplication<Application>(), section.getSubsectionRedirectKey())
        if (serviceName.isNullOrBlank()) {
            return null
        }
        val configSections = section.getSections()
        val newSection = findSectionById(serviceName, configSections, true)
        return newSection
    }

    fun viewPagerPageChanged(page: Int) {
        // Ignores pager callbacks for pages that no longer exist after a config change.
        if (pageStates.value.size <= page) return
        // setCurrentPage updates currentPage before the pager reports the page. A pager echo of a
        // programmatic change is therefore ignored and does not set the selection again.
        if (currentPage != page) {
            //User has swiped to different section, set it as selected
            AppStateManager
                .getInstance()
                .setSelectedSection(
                    pageStates.value[page].value.section,
                    "swipe-section"
                )
            setCurrentPage(page, false)
        }
    }


    /**
     * Pages outside currentPage ± beyondPageCount are torn down and given a fresh, unloaded
     * SectionManager. Pages inside load if still in State.None. Example: currentPage 3 keeps pages
     * 2, 3 and 4.
     */
    private fun setCurrentPage(newPage: Int, force: Boolean = false) {
        if (currentPage != newPage || force) {
            currentPage = newPage
            // Mirrored so a recreated pager starts on the same page.
            initialPage = currentPage
            // currentPage is still updated when there is no config yet. Only the page loading is
            // skipped.
            val config = appConfig ?: return
            pageStates.value.forEachIndexed { index, sectionState ->
                val pageState = sectionState.value
                // Reading manager creates the lazy SectionManager for every page, including ones
                // that are immediately torn down.
                val sectionManager = pageState.manager
                //Determine if sections should be torn down.
                if (index < (currentPage - beyondPageCount) || index > (currentPage + beyondPageCount)) {
                    //Tear down section manager as its not within display scope
                    //This will get overwritten the next time currentPage is changed
                    pageState.destroy()
                    // The replacement gets no FeedManager, so its content is fetched again once
                    // the page comes back into range.
                    pageState.manager.value = SectionManager(appContext, pageState.section, config)
                } else {
                    //Determine if section should get more providers
                    if (index != currentPage) {
                        //Not visible, enable tracking for re-entry
                        sectionManager.value.trackedSectionView = false
                    }
                    //Getting page item providers if it is the current page or if page is within the beyondPageCount
                    if (sectionManager.value.state.value is SectionManager.State.None) {
                        // Only State.None triggers a request. Pages already loading, shown or in
                        // error are left alone.
                        sectionManager.value.getMoreProvidersForCurrentSection()
                    }
                }
            }
        }
    }

    fun scrollCurrentPageToTop() {
        // getOrNull covers a currentPage of -1 or one past the list.
        val currentState = pageStates.value.getOrNull(currentPage)
        currentState?.value?.manager?.value?.lazyListState?.let { listState ->
            viewModelScope.launch {
                // scrollToItem suspends, hence the launch.
                listState.scrollToItem(0)
            }
        }
    }

    /**
     * Notifies current section manager that the fragment has been resumed
     */
    fun fragmentOnResume() {
        pageStates.value.getOrNull(currentPage)?.value?.manager?.value?.checkIfRefreshNeeded()
    }

    fun trackCurrentSection() {
        // Sends the section view once, then reports the visible range so pagination and visibility
        // events fire. Nothing beyond the view is sent until providers are shown.
        val currentManager = pageStates.value.getOrNull(currentPage)?.value?.manager?.value ?: return
        currentManager.performTracking()
        val providers = currentManager.providerList ?: return
        val visibleItems = currentManager
            .lazyListState.layoutInfo.visibleItemsInfo
        // Both are null when nothing is laid out, and onScrollEvent then ignores the call.
        val firstVisibleItem = visibleItems.firstOrNull()?.index
        val lastVisibleItem = visibleItems.lastOrNull()?.index
        currentManager.scrollHandler.onScrollEvent(
            firstVisibleItem,
            lastVisibleItem,
            providers
        )
    }

    fun onDestinationChanged() {
        // Clearing the flag lets the next trackCurrentSection send the section view again. This
        // also creates any SectionManager not yet created.
        pageStates.value.forEach {
            it.value.manager.value.trackedSectionView = false
        }
    }

    /**
     * Holds state for the Section Page
     */
    class SectionPageStateHolder(
        val section: Section,
        val scope: CoroutineScope,
        val application: Application,
        val config: AppConfig,
        feedManager: FeedManager? = null
    ) {
        //SectionManager is initialized lazily as we don't need to initialize it's providers
        //unless we're on this page
        val manager: MutableStateFlow<SectionManager> by lazy {
            // Created on first access to manager. A passed FeedManager with fetched providers lets
            // the page show them without fetching.
            MutableStateFlow(SectionManager(application, section, config, feedManager))
        }

        fun destroy() {
            manager.value.destroy()
        }
    }

    /**
     * Manages list of ListItemProviders for a given section
     */
    class SectionManager constructor(
        val application: Application,
        val section: Section,
        val config: AppConfig,
        feedManager: FeedManager? = null
    ) {
        private val TAG = "SectionManager"
        internal val _state = MutableStateFlow<State>(State.None)
        val state = _state.asStateFlow()
        private var feedManager: FeedManager
        var trackedSectionView = false
        var scrollHandler: SectionViewPagerComposeViewModel.SectionManager.ScrollHandler
        private var refreshManager: FeedManager? = null
        private val sharedPreferencesListener: SharedPreferences.OnSharedPreferenceChangeListener

        private val _refreshStatus = MutableStateFlow(RefreshStatus(false))
        val refreshStatus: StateFlow<RefreshStatus>
            get() {
                return _refreshStatus
            }

        var showDebugInfo: Boolean by mutableStateOf(
            Prefs.debugSectionRowNumbersEnabled(application))
            private set

        init {
            val manager = feedManager ?: FeedManager(section, config, application)
            //Use existing FeedManager's providers if possible
            if (feedManager != null && feedManager.fetchedProviders.isNotEmpty()) {
                // Shown right away, before the listener is attached, so already fetched content is
                // not waited for again.
                _state.value = getShowProvidersState(feedManager.fetchedProviders)
            }
            //Listen for new data
            addListenerToFeedManager(manager, section)

            this.feedManager = manager

            scrollHandler = ScrollHandler()
            // Only the row-numbers key updates showDebugInfo. Other preference changes are
            // ignored.
            sharedPreferencesListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                when ("debug_row_numbers_enabled") {
                    key -> showDebugInfo =
                        Prefs.debugSectionRowNumbersEnabled(application)
                }
            }
            Prefs.registerSharedPreferenceListener(
                application.applicationContext,
                sharedPreferencesListener)
        }

        /**
         * Checks if section is stale and needs to be refreshed
         */
        fun checkIfRefreshNeeded()
        {
            // A feed that has never updated is not refreshed here.
            val lastUpdate = feedManager.lastUpdateTime ?: return
            val date = Date()
            // The stale threshold is 15 minutes, 900,000 ms.
            val fifteenMinutes = TimeUnit.MINUTES.toMillis(15);
            if (date.time - lastUpdate > fifteenMinutes) {
                refresh()
            }
        }

        /**
         * error is set only on a finished refresh that produced no providers.
         */
        class RefreshStatus(val refreshing: Boolean, val error: VolleyError? = null)

        /**
         * Indicates state of current section
         */
        sealed class State {
            //Indicates no state
            data object None: State()
            //Indicates loading but still no content
            data object Loading: State()
            //Indicates the provider list to be shown in the UI
            class ShowProviders(val providers: SnapshotStateList<ListItemProvider>,
                                section: Section): State() {
                /**
                 * Every construction inserts one provider at index 0 into the list it is given. A
                 * ShowProviders list is therefore never empty after construction.
                 */
                init {
                    //Check if subscription message needs to be displayed to user
                    providers.add(0, SubscriberOnBoardingProvider(section))
                }
            }
            //Indicates lack of providers
            data object Error: State()
        }

        /**
         * When called; requests more ListItemProviders for current section
         */
        fun getMoreProvidersForCurrentSection() {
            // The load trace starts only when nothing is shown yet, not for later pages.
            if (!hasProviders()) {
                PerformanceManager.getInstance()
                    .startSectionLoadTrace(section)
            }
            // True means another fetch was started. False means the feed has no more to give.
            if (feedManager.fetchMore()) {
                //Content has been found loading more
                if (hasProviders()) {
                    //Insert progress provider to indicate to the user that more content
                    //is loading
                    insertProgressProvider()
                } else {
                    //There are no providers at the moment, update ui to show loading state
                    _state.value = State.Loading
                }
            } else {
                //When can't fetch more, a dead end has been hit.
                if (hasProviders()) {
                    //No more content available, remove progress provider
                    removeProgressProvider()
                } else {
                    //There is no content at this point in time, display error
                    PerformanceManager.getInstance().removeSectionLoadTrace(section)
                    _state.value = State.Error
                }
            }
        }

        /**
         * Adds progress provider to the back of the list.
         */
        private fun insertProgressProvider() {
            val stateProviders = (_state.value as? State.ShowProviders)?.providers
                ?: return
            if (stateProviders.isEmpty()) {
                return
            }

            // At most one progress provider is kept at the end.
            if (stateProviders.none { it is ProgressProvider }) {
                stateProviders.add(ProgressProvider(section))
            }
        }

        /**
         * Removes progress providers from the list.
         */
        fun removeProgressProvider() {
            val providers = (_state.value as? State.ShowProviders)
                ?.providers ?: return

            providers.removeIf { it is ProgressProvider }
        }

        /**
         * Indicates if currently loaded section has any tile providers for UI
         */
        fun hasProviders(): Boolean {
            val displayedProviders = (_state.value as? State.ShowProviders)
                ?.providers
                ?: return false

            return displayedProviders.isNotEmpty()
        }

        val providerList: List<ListItemProvider>?
            get() = (_state.value as? State.ShowProviders)?.providers


        /**
         * Requests fresh content for this section and replaces all existing content
         * with the most recent ones.
         */
        fun refresh() {
            // A refresh already in flight wins. refreshManager is cleared only by
            // handleFeedRefreshed or handleFeedRefreshError.
            if (refreshManager != null) {
                return
            }
            PerformanceManager.getInstance().startSectionLoadTrace(section)

            _refreshStatus.value = RefreshStatus(true)
            // A separate FeedManager keeps the current content on screen until fresh content is
            // ready to replace it.
            val manager = FeedManager(section, config, application)
            manager.eventListener = object : FeedManager.FeedEventListener() {
                var freshProviders = ArrayList<ListItemProvider>()
                override fun onFetchError(error: VolleyError?) {
                    super.onFetchError(error)
                    // After an error the next fetch is tried. The outcome is decided only once
                    // nothing more can be fetched.
                    if (!manager.fetchMore()) {
                        //No more items to fetch.
                        if (freshProviders.size > 0) {
                            //Show current items as it is no longer refreshing
                            handleFeedRefreshed(manager)
                        } else {
                            handleFeedRefreshError(error)
                        }
                    }
                }

                override fun onProvidersFetched(
                    providers: Array<ListItemProvider>,
                    feedPosition: Int,
                    page: Int,
                    fromCache: Boolean
                ) {
                    // A null providers array throws here.
                    freshProviders.addAll(providers!!)

                    // Finishes once a page's worth of articles has arrived. Example: page size 20
                    // with article providers holding 12 and 10 gives 22, so it finishes.
                    if (articleCount(freshProviders) >= section.getPageSize()) {
                        handleFeedRefreshed(manager)
                    } else if (!manager.fetchMore()) {
                        //Reached end of feed, show loaded items to user
                        handleFeedRefreshed(manager)
                    }
                }
            }
            manager.fetchMore()
            // Marks the refresh as in flight.
            refreshManager = manager
        }

        private fun addListenerToFeedManager(feedManager: FeedManager, section: Section) {
            // Accumulates providers across fetches and publishes them as one batch, either at a
            // page's worth of articles or at the end of the feed.
            feedManager.eventListener = object : FeedManager.FeedEventListener() {
                var fetchedProviders = ArrayList<ListItemProvider>()
                override fun onFetchError(error: VolleyError?) {
                    super.onFetchError(error)
                    // More may still arrive, so the error is not surfaced yet.
                    if (feedManager.fetchMore()) {
                        return
                    }

                    //If there are items to display in the pager instance, ignore the error
                    if (fetchedProviders.size > 0) {
                        handleFetchComplete()
                        return
                    }

                    // State.Error is set only when nothing at all is displayed.
                    removeProgressProvider()
                    PerformanceManager.getInstance().removeSectionLoadTrace(section)
                    //If providers have reached this point, pager instance is valid.
                    //otherwise, display error
                    if (!hasProviders()) {
                        _state.value = State.Error
                    }
                }

                override fun onProvidersFetched(
                    providers: Array<ListItemProvider>, feedPosition: Int, page: Int,
                    fromCache: Boolean
                ) {
                    super.onProvidersFetched(
                        providers,
                        feedPosition,
                        page,
                        fromCache
                    )
                    fetchedProviders.addAll(providers!!)
                    // || short-circuits, so another fetch starts only while the batch is still
                    // short of a page.
                    if (articleCount(fetchedProviders) >= section.getPageSize() || !feedManager.fetchMore()) {
                        handleFetchComplete()
                    }
                }

                /**
                 * Handles actions upon fetch completion
                 */
                fun handleFetchComplete() {
                    PerformanceManager.getInstance().stopTrace(
                        "App Start and Display Top Stories"
                    )
                    PerformanceManager.getInstance()
                        .stopSectionLoadTrace(section)
                    removeProgressProvider()
                    //Remove progress provider if all items have been fetched

                    _state.value = getShowProvidersState(fetchedProviders)
                    //Nullify items as they have been loaded and displayed
                    fetchedProviders = ArrayList()
                }
            }
        }

        /**
         * An existing list is extended in place, so further pages append to what is shown.
         * Otherwise a new list is made.
         */
        fun getShowProvidersState(newProviders: List<ListItemProvider>): State.ShowProviders {
            val oldProviders = (_state.value as? State.ShowProviders)
                ?.providers
            val providers = oldProviders ?: SnapshotStateList()
            providers.removeIf { it is SubscriberOnBoardingProvider }
            providers.addAll(newProviders)

            return State.ShowProviders(providers, section)
        }

        /**
         * Returns the number of articles amongst the provider list
         */
        fun articleCount(providers: ArrayList<ListItemProvider>): Int {
            var count = 0
            providers.forEach {
                if (it is ArticleProvider) {
                    count += it.articles.size
                }
            }
            return count
        }

        fun handleFeedRefreshError(error: VolleyError?) {
            //Performance trace
            PerformanceManager.getInstance()
                .removeSectionLoadTrace(section)
            // Clears the in-flight marker so a later refresh() can start.
            refreshManager?.eventListener = null
            refreshManager = null
            _refreshStatus.value = RefreshStatus(false, error)
        }

        /**
         * Order matters here. The old manager is finished, the refreshed one becomes the main feed
         * with the paging listener in place of the refresh listener, and the content is rebuilt
         * from its providers.
         */
        fun handleFeedRefreshed(refreshManager: FeedManager) {
            //Use the content of refreshManager
            //Performance trace
            PerformanceManager.getInstance()
                .stopSectionLoadTrace(section)
            //Reset all section state as it has been refreshed
            scrollHandler = ScrollHandler()
            //Nullify old manager
            feedManager.finish()
            feedManager = refreshManager
            this.refreshManager = null
            //Listen for new data
            addListenerToFeedManager(refreshManager, section)

            _state.value = State.ShowProviders(
                SnapshotStateList<ListItemProvider>().apply {
                    addAll(feedManager.fetchedProviders)
                }, section)

            _refreshStatus.value = RefreshStatus(false)
            // A new list state shows the refreshed content from the top.
            lazyListState = LazyListState()
            // Forced so the refreshed section is tracked even if it was tracked before.
            performTracking(true)
        }

        var lazyListState = LazyListState()

        fun destroy() {
            PerformanceManager.getInstance()
                .removeSectionLoadTrace(section)
            //Clear eventlisteners
            feedManager.finish()
            refreshManager?.finish()
            refreshManager = null
            Prefs.unregisterSharedPreferenceListener(application, sharedPreferencesListener)

        }

        /**
         * Tracks a section view once, or again when forced
         */
        fun performTracking(force: Boolean = false) {
            if (force || !trackedSectionView) {
                trackedSectionView = true
                AnalyticsWrapper.trackSectionView(section, application)
            }

        }

        inner class ScrollHandler {
            /**
             * -1 makes the first event count as both a change and a downward scroll.
             */
            private var firstVisiblePosition = -1
            private var lastVisiblePosition = -1
            private var lastTrackedPage = 0

            fun onScrollEvent(
                newFirstVisiblePosition: Int?,
                newLastVisiblePosition: Int?,
                providers: List<ListItemProvider>
            ) {
                if (newFirstVisiblePosition == null || newLastVisiblePosition == null) {
                    return
                }
                // Must run before the stored positions are updated, because it compares against
                // the previous last position.
                maybeFirePaginationEvent(newLastVisiblePosition, providers)

                notifyVisibleProviders(
                    newFirstVisiblePosition,
                    newLastVisiblePosition,
                    providers
                )
                firstVisiblePosition = newFirstVisiblePosition
                lastVisiblePosition = newLastVisiblePosition
            }

            /**
             * Notifies ListItemProvider instances that they are now visible
             */
            private fun notifyVisibleProviders(
                newFirstVisiblePosition: Int,
                newLastVisiblePosition: Int,
                providers: List<ListItemProvider>
            ) {
                // Any change re-notifies every provider in the range, including ones that were
                // already visible.
                if (newFirstVisiblePosition == firstVisiblePosition && lastVisiblePosition == newLastVisiblePosition) {
                    //No change to the scroll, do nothing.
                    return
                }

                //Loop all items between newFirstVisiblePosition and newLastVisiblePosition
                //Notify all these items as "visible"
                for (index in newFirstVisiblePosition..newLastVisiblePosition) {
                    // Positions past the provider list are skipped.
                    providers.getOrNull(index)?.becameVisible()
                }
            }

            /**
             * Fires pagination events based on scrolling behaviour.
             * Events are only fired if a "major" page has been reached, i.e page 1, page 2 etc.
             * (where 1 page is 50 articles)
             */
            private fun maybeFirePaginationEvent(
                newLastVisiblePosition: Int,
                providers: List<ListItemProvider>
            ) {
                if (newLastVisiblePosition <= lastVisiblePosition) {
                    //Scrolling up, do nothing.
                    return
                }
                //What is the page number?
                val item = providers.getOrNull(newLastVisiblePosition)
                if (item !is ArticleProvider) {
                    return
                }
                if (item.articlesEndingIndex <= 0) {
                    return
                }

                //Firebase Section Pagination Events are only allowed to be sent once per 50 articles
                val page = item.articlesEndingIndex / 50
                if (lastTrackedPage >= page) {
                    return
                }
                lastTrackedPage = page;
                FirebaseAnalyticsManager
                    .getInstance()
                    .trackSectionPaginationEventEvent(section ?: return, page)
            }
        }
    }
}
