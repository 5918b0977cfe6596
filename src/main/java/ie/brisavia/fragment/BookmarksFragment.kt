/*
 * Shows the saved bookmarks as a Compose list that a section spinner can filter. onCreate reads
 * the host section from the arguments, and onViewCreated binds ProviderList to providersState.
 * setupLayout then waits for the first non-null app config before it reads the bookmarks from
 * BookmarkManager. With no bookmarks it shows the empty state; otherwise it builds the spinner.
 * Each spinner selection rebuilds providersState through setupProviderList and stores the chosen
 * section id in the view model, which is how the selection is restored when the spinner is
 * rebuilt.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.compose.runtime.mutableStateListOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import com.galverex.app.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentBookmarksBinding
import ie.brisavia.compose.components.ProviderList
import ie.brisavia.manager.AppStateManager
import ie.brisavia.manager.BookmarkManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.SectionUtils
import ie.brisavia.util.Utils
import ie.brisavia.viewmodel.BookmarksViewModel
import ie.brisavia.widget.OnSingleClickListener
import ie.brisavia.widget.listitemprovider.ListItemProvider
import ie.brisavia.widget.listitemprovider.SingleArticleProvider
import ie.brisavia.widget.listitemprovider.SponsoredArticleProvider

class BookmarksFragment : BaseFragment() {

    companion object {
        val TAG: String = BookmarksFragment::class.java.simpleName

        const val BUNDLE_KEY_SECTION = "section"

        /**
         * Stores the section under BUNDLE_KEY_SECTION, the same key onCreate reads back.
         */
        fun getBundle(bookmarksSection: Section): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(BUNDLE_KEY_SECTION, bookmarksSection)
            return bundle
        }

        /**
         * Keeps input order and returns an empty list for empty input. An article matches on its
         * exact section id, or when the nearest section found for that id has serviceName equal to
         * sectionId. Example: an article in a child section whose nearest section has serviceName
         * "news" is kept when filtering by "news".
         */
        fun filterBySection(
            articleList: ArrayList<Article>,
            sectionId: String,
            sections: ArrayList<Section>?
        ): ArrayList<Article> {
            val filteredArticles = ArrayList<Article>()

            for (article in articleList) {
                val extractedSectionId = ArticleUtils.extractSectionId(article)
                if (extractedSectionId == sectionId) {
                    filteredArticles.add(article)
                } else {
                    val section = SectionUtils.findNearestSection(extractedSectionId, sections)
                    if (section != null && section.serviceName == sectionId) {
                        filteredArticles.add(article)
                    }
                }
            }

            return filteredArticles
        }

        // Builds "Parent - Child" labels by walking up the section hierarchy.
        private fun getSectionPathString(section: Section): String {
            // Recurses to the root, so grandparent "Sport", parent "Soccer" and section "Irish"
            // give "Sport - Soccer - Irish"; the !! throws only when a root section's categoryName
            // is null.
            val parentSection = section.parentSection
            return (if (parentSection != null)
                ("${getSectionPathString(parentSection)} - ${section.categoryName}")
            else
                section.categoryName)!!
        }
    }

    /**
     * Assigned in onCreateView, so it may only be touched from onCreateView onward.
     */
    private lateinit var binding: FragmentBookmarksBinding

    /**
     * Comes from the fragment arguments; the non-null cast in onCreate throws if they lack it.
     */
    lateinit var section: Section
    /**
     * Holds every bookmark, including when a filter is active; section filtering always starts
     * from this full list.
     */
    var articles: ArrayList<Article> = ArrayList()
    /**
     * Set by the config observer before setupFilterBySpinner runs, so the providers built later
     * can read it.
     */
    lateinit var appConfig: AppConfig
    var allSections: ArrayList<Section>? = null

    /**
     * Snapshot-state list read by ProviderList; changing it recomposes the list.
     */
    private val providersState = mutableStateListOf<ListItemProvider>()

    /**
     * Scoped to this fragment, so lastBookmarkSection and lazyListState outlive view recreation.
     */
    val viewModel: BookmarksViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        section = arguments?.getParcelable<Section>(BUNDLE_KEY_SECTION) as Section
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentBookmarksBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data arrives asynchronously, so providersState is still empty when the Compose content
        // below first renders.
        setupLayout()

        // Compose entry point.
        binding.cvProviderList.setContent {
            ProviderList(
                state = viewModel.lazyListState,
                section = section,
                showDebugLabels = viewModel.showDebugInfo,
                providersState = providersState,
                bridge = bridge,
                onScrollCallback = null
            )
        }
    }

    private fun setupLayout() {

        // observe app config change
        val appConfigLiveData = AppStateManager.getInstance().appConfig.asLiveData()
        // An anonymous object is used so that `this` is the observer itself and it can be removed.
        // Only the first non-null config is handled, and later config changes are ignored.
        appConfigLiveData.observe(viewLifecycleOwner, object : Observer<AppConfig?> {
            override fun onChanged(newAppConfig: AppConfig?) {
                if (newAppConfig != null) {
                    appConfigLiveData.removeObserver(this)
                    appConfig = newAppConfig
                    allSections = appConfig.sections

                    val articlesFromDb =
                        BookmarkManager.readBookmarks(requireContext().applicationContext)

                    // A null result and an empty article list both lead to the "nothing to show"
                    // state, and articles is reset so no stale list remains.
                    if (articlesFromDb == null || Utils.isArrayListEmpty(articlesFromDb.articles)) {
                        articles = ArrayList()

                        // show nothing to show
                        binding.clgBookmarksAvailable.visibility = View.GONE
                        binding.clgBookmarksUnavailable.visibility = View.VISIBLE

                        setupShowMeHowClickListener()
                    } else {
                        articles = articlesFromDb.articles

                        // Every article gets its closest section assigned before the spinner's
                        // section map is built from them.
                        for (article in articles) {
                            ArticleUtils.assignClosestSection(article, appConfig)
                        }
                        setupFilterBySpinner()
                    }
                }
            }
        })
    }

    fun setupShowMeHowClickListener() {
        binding.showMeButton.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                bridge.openFeatureTips(2)
            }
        })
    }

    /**
     * Native articles become SponsoredArticleProvider with a new empty Provider and Feed. Other
     * articles become SingleArticleProvider with their position in the list passed in, which is
     * the filtered list when a filter is active.
     */
    private fun setupProviderList(articles: ArrayList<Article>) {
        // build the list of providers for that section.
        val providers = ArrayList<ListItemProvider>()

        // add the article providers
        for (article in articles) {
            if (article.isNative) {
                val provider: Provider = Provider()
                providers.add(
                    SponsoredArticleProvider(
                        provider, section, Feed(), 0, null, appConfig, null, article
                    )
                )
            } else {
                providers.add(
                    SingleArticleProvider(
                        article, section, Feed(), appConfig, articles.indexOf(article)
                    )
                )
            }
        }

        // Clearing and then adding replaces the whole list shown by ProviderList.
        providersState.clear()
        providersState.addAll(providers)

        Log.i(TAG, "setupProviderList: added ${providersState.size} article providers")
    }

    fun setupFilterBySpinner() {
        // Maps section id to Section for the bookmarked articles; the !! below throws if this
        // returns null.
        val bookmarkSectionMap = BookmarkManager.getBookmarkSections(allSections, articles)

        val filterBookmarksOptions = arrayListOf<BookmarkFilter>()
        // The "all" option uses its label as both id and text, so the label stored in
        // lastBookmarkSection also restores it.
        filterBookmarksOptions.add(
            BookmarkFilter(
                getString(R.string.label_all_bookmarks),
                getString(R.string.label_all_bookmarks)
            )
        )
        filterBookmarksOptions.addAll(getBookmarkFilters(bookmarkSectionMap!!))

        // Falls back to index 0, the "all" option, when no stored id matches.
        val lastSelection = getFirstSelectionFromLastConfig(filterBookmarksOptions, 0)
        createAndSetFilterBySpinnerAdapter(filterBookmarksOptions)
        setupFilterBySpinnerSelectionListener(filterBookmarksOptions)

        // The listener is already attached, so this selection reaches onItemSelected, which builds
        // the list; animation is disabled.
        binding.spinnerFilterBy.setSelection(lastSelection, false)
    }

    private fun createAndSetFilterBySpinnerAdapter(filterOptions: List<BookmarkFilter>) {
        // ArrayAdapter shows each option through BookmarkFilter.toString, which returns
        // filterText.
        val filterBySpinnerAdapter = ArrayAdapter(
            requireActivity(),
            R.layout.layout_bookmark_selector,
            filterOptions,
        )
        filterBySpinnerAdapter.setDropDownViewResource(R.layout.layout_bookmark_dropdown)
        binding.spinnerFilterBy?.adapter = filterBySpinnerAdapter
    }

    private fun setupFilterBySpinnerSelectionListener(filterOptions: List<BookmarkFilter>) {
        binding.spinnerFilterBy?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Callbacks can arrive after the fragment is detached, when getString and the view
                // would be unusable.
                if (isAdded) {
                    val selectedFilter = filterOptions[position].filterText
                    // The "all" choice is detected by its display text, not by position.
                    if (getString(R.string.label_all_bookmarks) == selectedFilter) {
                        setupProviderList(articles)
                        viewModel.lastBookmarkSection = getString(R.string.label_all_bookmarks)
                    } else {
                        val sectionId = filterOptions[position].sectionId
                        setupProviderList(
                            filterBySection(
                                articleList = articles,
                                sectionId = sectionId,
                                sections = allSections
                            )
                        )
                        viewModel.lastBookmarkSection = sectionId
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Returns the index of the option whose sectionId equals viewModel.lastBookmarkSection, or
     * selection if none does. Example: for [All, Business, Sport] and a stored Sport id it returns
     * 2.
     */
    private fun getFirstSelectionFromLastConfig(
        filterOptions: List<BookmarkFilter>,
        selection: Int
    ): Int {
        var currentSelection = selection
        for (index in filterOptions.indices) {
            if (filterOptions[index].sectionId == viewModel.lastBookmarkSection) {
                currentSelection = index
                break
            }
        }
        return currentSelection
    }

    private fun getBookmarkFilters(bookmarkSectionMap: HashMap<String, Section>): List<BookmarkFilter> {
        val filterOptions = ArrayList<BookmarkFilter>()
        for ((sectionId, section) in bookmarkSectionMap) {
            filterOptions.add(
                BookmarkFilter(
                    sectionId = sectionId,
                    filterText = getSectionPathString(section)
                )
            )
        }

        // Sorts alphabetically by path text; the "all" option is added first separately, so it
        // stays at the top.
        return filterOptions.sortedBy { it.filterText }
    }

    /**
     * Pairs the id used for filtering with the label shown in the spinner.
     */
    class BookmarkFilter(
        val sectionId: String,
        val filterText: String
    ) {
        override fun toString(): String {
            return filterText
        }
    }
}
