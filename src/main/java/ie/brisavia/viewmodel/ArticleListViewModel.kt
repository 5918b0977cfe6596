/*
 * Holds the article list state for one section at a time and feeds a list screen through LiveData.
 * A main FeedManager pages the section's providers. Each batch builds up until its articles reach
 * the section's page size or paging stops; it then becomes newProviders, and FETCH_COMPLETE is
 * posted. refresh runs a second FeedManager alongside the main one, swaps it in once it has a
 * page, and posts RESET. Nothing is fetched until setCurrentSectionInfo has set a section.
 * ScrollHandler watches the visible rows to notify providers and track pagination.
 */
package ie.brisavia.viewmodel

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import ie.brisavia.billing.sdk.model.HomeDeliverySubscription
import ie.brisavia.feed.FeedManager
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.tracking.performance.PerformanceManager
import ie.brisavia.util.Prefs
import ie.brisavia.widget.listitemprovider.ArticleProvider
import ie.brisavia.widget.listitemprovider.ListItemProvider
import java.util.Date
import java.util.concurrent.TimeUnit

class ArticleListViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = "ArticleListViewModel"

    /**
     * This is the last section passed to setCurrentSectionInfo. While it is null, refresh does
     * nothing.
     */
    private var currentSection: Section? = null
    var config: Sections? = null
    var feedManager: FeedManager? = null
    /**
     * Set only while a refresh is running; while it is non-null, another refresh cannot start.
     */
    var refreshManager: FeedManager? = null

    /**
     * Replaced on every section change and refresh, so its tracked positions and page count start
     * again.
     */
    var scrollHandler = ScrollHandler()
    var lastBookmarkSection = ""

    // Providers loaded so far for the current section
    internal var currentSectionStoredProviders = ArrayList<ListItemProvider<*>>()

    private val _showSubscriberOnBoardingMutableLiveData:MutableLiveData<Boolean> =
        MutableLiveData<Boolean>(Prefs.getShouldShowSubscriberOnBoarding(application.applicationContext))

    val showSubscriberOnBoardingMutableLiveData:LiveData<Boolean> get() = _showSubscriberOnBoardingMutableLiveData

    /**
     * Keeps the onboarding LiveData in step with the stored preference; it is registered in init
     * and unregistered in onCleared.
     */
    private val sharedPreferencesListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        if("should_show_subscriber_on_boarding" == key){
            _showSubscriberOnBoardingMutableLiveData.value = Prefs.getShouldShowSubscriberOnBoarding(getApplication<Application>().applicationContext)
        }
    }

    val homeDeliverySubscription : LiveData<HomeDeliverySubscription> = SubscriptionRepository.getInstance().getHomeDeliverySubscription().asLiveData()

    private val _feedStatus: MutableLiveData<FeedStatus> = MutableLiveData(FeedStatus(FeedStatus.Status.NONE))
    val feedStatus: LiveData<FeedStatus>
        get() = _feedStatus
    /**
     * REACHED_END carries an error only when a fetch failed before any provider of the batch
     * arrived.
     */
    class FeedStatus(val status: Status, val error: VolleyError? = null) {
        enum class Status {
            NONE, FETCHING, FETCH_COMPLETE, RESET, REACHED_END
        }
    }

    private val _refreshStatus: MutableLiveData<RefreshStatus> = MutableLiveData(RefreshStatus(false))

    val refreshStatus: LiveData<RefreshStatus>
        get() = _refreshStatus

    class RefreshStatus(val refreshing: Boolean, val error: VolleyError? = null)

    init {
        Prefs.registerSharedPreferenceListener(application.applicationContext, sharedPreferencesListener)
    }

    /**
     * Holds the batch from the last completed fetch until the view reads it.
     */
    internal var newProviders = arrayOf<ListItemProvider<*>>()

    /**
     * toTypedArray returns a new array, so callers get a snapshot rather than the live list.
     */
    val storedProviders: Array<ListItemProvider<*>>
        get() = currentSectionStoredProviders.toTypedArray()

    /**
     * Hands the pending batch over once; a second call returns an empty array. It also puts the
     * status back to NONE.
     */
    fun getNewProviders(): Array<ListItemProvider<*>> {
        _feedStatus.value = FeedStatus(FeedStatus.Status.NONE)
        val providers = newProviders
        newProviders = arrayOf()
        return providers
    }

    fun setCurrentSectionInfo(section: Section, config: Sections) {
        this.config = config
        resetIfSectionChanged(section)
    }

    /**
     * Refreshes when the main feed was last updated more than 15 minutes ago. For example, an
     * update 16 minutes old triggers refresh() and one 10 minutes old does not; nothing happens
     * without a feed manager or an update time.
     */
    fun checkIfRefreshNeeded() {
        feedManager?.getLastUpdateTime()?.let {
            if (Date().time - it > TimeUnit.MINUTES.toMillis(15)) {
                refresh()
            }
        }
    }

    private fun resetIfSectionChanged(section: Section) {
        // Two bookmark sections in a row count as the same section, so the list is kept and not
        // rebuilt.
        val isBookmarksSection = section.serviceName == "bookmarks/" && currentSection?.serviceName == "bookmarks/"
        if (currentSection != section && !isBookmarksSection) {
            currentSectionStoredProviders = ArrayList()
            currentSection = section
            newProviders = arrayOf()
            verticalOffset = 0
            firstVisibleItem = 0
            // The old manager is finished before it is replaced, and config must already be set or
            // checkNotNull throws.
            feedManager?.finish()
            feedManager = checkNotNull(config).let { FeedManager(section, it, getApplication()) }
            addListenerToFeedManager(feedManager!!, section)
            // A refresh still running for the previous section is dropped.
            refreshManager?.finish()
            refreshManager = null
            _feedStatus.value = FeedStatus(FeedStatus.Status.NONE)
            _refreshStatus.value = RefreshStatus(false)
            scrollHandler = ScrollHandler()
            lastBookmarkSection = ""
        } else {
            // For the same section, the pending batch is dropped and a RESET left from a refresh
            // goes back to NONE.
            newProviders = arrayOf()
            if (_feedStatus.value?.status == FeedStatus.Status.RESET) {
                _feedStatus.value = FeedStatus(FeedStatus.Status.NONE)
            }
        }
    }

    fun getMoreProvidersForCurrentSection() {
        // The Boolean from fetchMore tells whether a request started; false is reported as
        // REACHED_END. With no feed manager, the status is left unchanged.
        feedManager?.fetchMore()?.let { fetching ->
            if (fetching) {
                _feedStatus.value = FeedStatus(FeedStatus.Status.FETCHING)
            } else {
                _feedStatus.value = FeedStatus(FeedStatus.Status.REACHED_END)
            }
        }
    }

    fun refresh() {
        // Only one refresh can run at a time, and only once a section is known.
        if (refreshManager == null && currentSection != null) {
            val feedSection = currentSection!!
            PerformanceManager.getInstance().startSectionLoadTrace(feedSection)
            _refreshStatus.value = RefreshStatus(true)
            val manager = FeedManager(feedSection, checkNotNull(config), getApplication())

            manager.setEventListener(object : FeedManager.FeedEventListener() {
                var freshProviders = ArrayList<ListItemProvider<*>>()
                // Batches build up until they hold a page of articles. While the count is short,
                // the fetchMore call in the condition requests the next page. For example, with
                // pageSize 20, batches of 12 and 10 articles finish after the second batch.
                override fun onProvidersFetched(providers: Array<ListItemProvider<*>>, feedPosition: Int, page: Int, fromCache: Boolean) {
                    freshProviders.addAll(providers)
                    if (articleCount(freshProviders) >= feedSection.pageSize || !manager.fetchMore()) {
                        handleFeedRefreshed()
                    }
                }

                override fun onFetchError(error: VolleyError?) {
                    super.onFetchError(error)
                    // After an error the next page is still tried. Only when none remain does it
                    // report success if anything arrived, or a refresh error otherwise.
                    if (!manager.fetchMore()) {
                        // If some articles were fetched report a successful feed request,
                        // otherwise report an error.
                        if (freshProviders.size > 0) {
                            handleFeedRefreshed()
                        } else {
                            handleFeedRefreshError(error)
                        }
                    }
                }
            })
            // Starts the first request; the listener chains the pages after it.
            manager.fetchMore()
            refreshManager = manager
        }
    }

    private fun addListenerToFeedManager(feedManager: FeedManager, section: Section) {
        feedManager.setEventListener(object : FeedManager.FeedEventListener() {
            var fetchedProviders = ArrayList<ListItemProvider<*>>()
            override fun onProvidersFetched(providers: Array<ListItemProvider<*>>, feedPosition: Int, page: Int, fromCache: Boolean) {
                super.onProvidersFetched(providers, feedPosition, page, fromCache)
                fetchedProviders.addAll(providers)
                // The same rule applies as in refresh: below pageSize, fetchMore is evaluated and
                // starts the next request.
                if (articleCount(fetchedProviders) >= section.pageSize || !feedManager.fetchMore()) {
                    handleFetchComplete()
                }
            }

            override fun onFetchError(error: VolleyError?) {
                super.onFetchError(error)
                if (!feedManager.fetchMore()) {
                    // If some articles were fetched report a successful feed request,
                    // otherwise report an error.
                    if (fetchedProviders.size > 0) {
                        handleFetchComplete()
                    } else {
                        _feedStatus.value = FeedStatus(FeedStatus.Status.REACHED_END, error)
                    }
                }
            }

            fun handleFetchComplete() {
                // Appends the batch to the stored list, exposes it as newProviders, and starts an
                // empty list for the next batch.
                currentSectionStoredProviders.addAll(fetchedProviders)
                newProviders = fetchedProviders.toTypedArray()
                fetchedProviders = ArrayList()
                _feedStatus.value = FeedStatus(FeedStatus.Status.FETCH_COMPLETE)
            }
        })
    }

    /**
     * Counts articles, not providers. Each ArticleProvider adds its article count and other
     * providers add nothing, so providers with 3 and 5 articles plus one other give 8.
     */
    internal fun articleCount(providers: ArrayList<ListItemProvider<*>>): Int {
        return providers.fold(0) { acc, provider ->
            when (provider) {
                is ArticleProvider -> acc + provider.articles.size
                else -> acc
            }
        }
    }

    fun handleFeedRefreshError(error: VolleyError?) {
        // Detaches and drops the refresh manager so a later refresh can start; the current feed is
        // left as it was.
        refreshManager?.setEventListener(null)
        refreshManager = null
        _refreshStatus.value = RefreshStatus(false, error)
    }

    /**
     * Promotes the refresh manager to main feed: the old one is finished and the normal paging
     * listener is attached. The stored list becomes everything the refresh fetched, pending items
     * are cleared, and RESET signals that the stored list was replaced.
     */
    fun handleFeedRefreshed() {
        scrollHandler = ScrollHandler()
        feedManager?.finish()
        feedManager = refreshManager
        refreshManager = null
        checkNotNull(feedManager)
        addListenerToFeedManager(feedManager!!, checkNotNull(currentSection))
        val providersCopy = checkNotNull(feedManager).fetchedProviders
        currentSectionStoredProviders = ArrayList(providersCopy)
        newProviders = arrayOf()
        _feedStatus.value = FeedStatus(FeedStatus.Status.RESET)
        _refreshStatus.value = RefreshStatus(false)
    }

    /**
     * The saved scroll position is zeroed whenever the section changes.
     */
    var firstVisibleItem = 0
        private set
    var verticalOffset = 0
        private set

    fun saveProvidersPositionAndOffset(position: Int, verticalOffset: Int) {
        firstVisibleItem = position
        this.verticalOffset = verticalOffset
    }

    /**
     * Finishes both managers and unregisters the preference listener registered in init.
     */
    override fun onCleared() {
        super.onCleared()
        feedManager?.finish()
        refreshManager?.finish()
        refreshManager = null
        Prefs.unregisterSharedPreferenceListener(getApplication<Application>().applicationContext, sharedPreferencesListener)
    }

    /**
     * An inner class, so it can read the view model's currentSection.
     */
    inner class ScrollHandler {

        private var lastTrackedPage = 0;
        /**
         * Both start at -1 before any scroll event, so the first event always notifies visible
         * providers.
         */
        private var firstVisiblePosition = -1
        private var lastVisiblePosition = -1

        fun onScrollEvent(recyclerView: RecyclerView, providers: List<ListItemProvider<*>>) {
            if (recyclerView.layoutManager !is LinearLayoutManager) return
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val newFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val newLastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            // Pagination is checked against the previous last position, which is why the positions
            // are stored only afterwards.
            maybeFirePaginationEvent(newLastVisiblePosition, providers)
            notifyVisibleProviders(newFirstVisiblePosition, newLastVisiblePosition, providers)
            firstVisiblePosition = newFirstVisiblePosition
            lastVisiblePosition = newLastVisiblePosition
        }

        private fun notifyVisibleProviders(newFirstVisiblePosition: Int, newLastVisiblePosition: Int, providers: List<ListItemProvider<*>>) {
            // Skipped when the visible range is unchanged. Otherwise every visible index is
            // notified, including rows already visible; indices outside the list are ignored.
            if (newFirstVisiblePosition == firstVisiblePosition && lastVisiblePosition == newLastVisiblePosition) return
            for (providerIndex in newFirstVisiblePosition..newLastVisiblePosition) {
                providers.getOrNull(providerIndex)?.becameVisible()
            }
        }

        private fun maybeFirePaginationEvent(newLastVisiblePosition: Int, providers: List<ListItemProvider<*>>) {
            // Acts only when scrolling has moved the last visible row further down.
            if (newLastVisiblePosition <= lastVisiblePosition) return
            val currentEndingProvider = providers.getOrNull(newLastVisiblePosition) as? ArticleProvider ?: return
            if (currentEndingProvider.articlesEndingIndex <= 0) return
            // Integer division by 50 gives the page: an ending index of 120 gives page 2. Page 0
            // is never tracked, since lastTrackedPage starts at 0.
            val newPage = currentEndingProvider.articlesEndingIndex / 50
            // Track the pagination event only once for each newly reached page
            if (lastTrackedPage < newPage) {
                lastTrackedPage = newPage
                val currentSection = currentSection ?: return
                FirebaseAnalyticsManager.getInstance().trackSectionPaginationEventEvent(currentSection, newPage)
            }
        }

    }


}
