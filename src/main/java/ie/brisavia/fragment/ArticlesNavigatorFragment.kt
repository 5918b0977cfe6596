/*
 * Pages through a list of articles with a ViewPager, or through search results when the article
 * list is empty, and inserts ad pages at the section's configured frequency. onCreate reads the
 * arguments that getBundle builds. onViewCreated then wires the toolbar and bottom banner, builds
 * items, maps the starting selection into it and attaches the adapter. After that, onPageSelected
 * keeps currentIndex, the toolbar and each child's selected state in step, whether the page
 * changes by swipe, nextItem, previousItem or openReadMoreArticle. Anything that reads
 * items[currentIndex] relies on items having been filled first.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ToolbarSingleArticleBinding
import ie.brisavia.adapter.ArticleFragmentAdapter
import ie.brisavia.manager.AppStateManager
import ie.brisavia.manager.BookmarkManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.widget.ArticleToolbar

class ArticlesNavigatorFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    private lateinit var articles: ArrayList<Article>
    private lateinit var searchArticles: ArrayList<SearchFragmentViewModel.SearchArticle>
    private lateinit var section: Section
    private var fragmentAdapter: ArticleFragmentAdapter? = null
    private var viewPagerArticles: ViewPager? = null
    /**
     * Starts as an index into articles or searchArticles, then setupViewPagerArticles remaps it to
     * an index into items, which counts ad pages. With a frequency of 3, article 4 becomes item 5.
     */
    private var currentIndex = 0
    /**
     * A value of zero or less turns ad pages off in generateItems.
     */
    private var adFrequency = 0

    @JvmField
    var toolbar: ArticleToolbar? = null
    var bottomBannerFragment: BottomBannerFragment? = null
        private set

    /**
     * The pager's page list, handed to the adapter, so every position used by the pager indexes
     * into it.
     */
    private val items: ArrayList<ArticleNavigatorItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentIndex = requireArguments().getInt(BUNDLE_KEY_FIRST_SELECTION, 0)
        // The !! calls require arguments built by getBundle; a missing section or list throws
        // here.
        section = BundleCompat.getParcelable(requireArguments(), BUNDLE_KEY_SECTION, Section::class.java)!!
        articles = BundleCompat.getParcelableArrayList(requireArguments(), BUNDLE_KEY_ARTICLES_ARRAY, Article::class.java)!!
        searchArticles = BundleCompat.getParcelableArrayList(requireArguments(), BUNDLE_KEY_SEARCH_ARTICLES_ARRAY, SearchFragmentViewModel.SearchArticle::class.java)!!
        adFrequency = section.transitionalFrequency
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_articles_navigator, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUIComponents(view)
        setupViewPagerArticles();
        val navSubscribeVisible = AppStateManager.getInstance().navSubscribeVisible
        // Ignored on ad pages, so the subscribe button stays hidden as onPageSelected left it
        // there; null values are skipped too.
        navSubscribeVisible.observe(viewLifecycleOwner) { visible: Boolean? ->
            if (items[currentIndex] is ArticleNavigatorItem.AdItem) {
                return@observe
            }
            if (visible == null) {
                return@observe
            }
            toolbar?.setSubscribeVisibility(visible)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches this fragment from the pager of the destroyed view; a new view gets its
        // listener again in setupViewPagerArticles.
        viewPagerArticles?.clearOnPageChangeListeners()
    }

    /**
     * When the current page is a SingleArticleFragment, its own goBack result is returned
     * unchanged; other pages fall back to the base behaviour.
     */
    override fun goBack(): Boolean {
        val pagerPosition = viewPagerArticles?.currentItem
        pagerPosition?.let {
            val singleArticleFragment: SingleArticleFragment? = fragmentAdapter?.getChild(it) as? SingleArticleFragment
            singleArticleFragment?.apply {
                return goBack()
            }
        }
        return super.goBack()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        currentIndex = position

        // Uses the article item's article first, otherwise the search item's fetchedArticle. Ad
        // pages, and any search result whose fetchedArticle is null, take the else branch.
        var article = (items[position] as? ArticleNavigatorItem.ArticleItem)?.article
        if (article == null) {
            article = (items[position] as? ArticleNavigatorItem.SearchArticleItem)?.searchArticle?.fetchedArticle
        }

        if (article != null) {
            // Keeps the tag that openReadMoreArticle set, so the page change it causes is not
            // recorded as a swipe.
            if (FirebaseAnalyticsManager.getInstance().lastUiAction != "read-more-article-button") {
                FirebaseAnalyticsManager.getInstance().lastUiAction = "swipe-article"
            }
            toolbar?.run {
                show()
                this.article = article
                val isBookmarked = BookmarkManager.findBookmarkById(context, article.id)
                setBookmarked(isBookmarked)
                val visible = AppStateManager.getInstance().navSubscribeVisible.value
                visible?.let { visible -> setSubscribeVisibility(visible) }
            }
        } else {
            // Non-article pages hide the bottom banner and show the toolbar without its article
            // actions or subscribe button.
            bottomBannerFragment?.setVisibility(View.GONE)
            toolbar?.show()
            toolbar?.hideItems()
            toolbar?.setSubscribeVisibility(false)
        }

        // If the adapter has no child at this position yet, no child is marked.
        fragmentAdapter?.getChild(position)?.let { markChildFragmentSelected(position, it) }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }


    fun updateToolbar(article: Article) {
        toolbar?.show()
        toolbar?.article = article
        toolbar?.setBookmarked(BookmarkManager.findBookmarkById(context, article.id))
    }

    /**
     * Every other child is told first that it is no longer selected, so pageSelected on the chosen
     * child runs last.
     */
    private fun markChildFragmentSelected(selectedPosition: Int, selectedChild: NavigatorChildFragment) {
        val adapter = fragmentAdapter ?: return
        val count = adapter.count

        for (i in 0 until count) {
            val child = adapter.getChild(i)
            if (selectedPosition != i) {
                child?.pageNoLongerSelected()
            }
        }
        selectedChild.pageSelected()
    }

    fun nextItem() {
        // Wraps around: with 9 items, next from index 8 goes to 0.
        val next = currentIndex + 1
        viewPagerArticles?.apply {
            setCurrentItem(if (next >= items.size) 0 else next, true)
            // onPageSelected called just by changing item in viewpager
        }
    }

    fun previousItem() {
        // Wraps the other way: from index 0 it goes to items.size - 1.
        val previous = currentIndex - 1
        viewPagerArticles?.apply {
            setCurrentItem(if (previous < 0) items.size - 1 else previous, true)
            // onPageSelected called just by changing item in viewpager
        }
    }

    /**
     * Only article pages are searched and the first id match wins; with no match nothing happens.
     * The tracked position is the one-based item index, so ad pages before it are counted.
     */
    fun openReadMoreArticle(articleId: String) {
        items.forEachIndexed{ index, item ->
            if (item is ArticleNavigatorItem.ArticleItem && item.article.id == articleId) {
                FirebaseAnalyticsManager.getInstance().lastUiAction = "read-more-article-button"
                FirebaseAnalyticsManager.getInstance().trackSelectContent((index + 1).toLong(), item.article, null, item.article.url, "read-more-article-button")
                viewPagerArticles?.setCurrentItem(index, true)
                return;
            }
        };
    }

    private fun initUIComponents(mainContainer: View) {
        viewPagerArticles = mainContainer.findViewById(R.id.viewPager_articles)

        val articleToolbar = ToolbarSingleArticleBinding.bind(mainContainer.findViewById(R.id.abl_single_article))
        // The callback runs the subscribe action: the current SingleArticleFragment handles it, or
        // any other page navigates to the global subscriptions destination.
        toolbar = ArticleToolbar(articleToolbar, this) {
            viewPagerArticles?.let { viewPager ->
                val pagerPosition = viewPager.currentItem

                val singleArticleFragment = fragmentAdapter?.getChild(pagerPosition) as? SingleArticleFragment
                singleArticleFragment?.apply {
                    navigateToSubscriptionsFragment()
                } ?: run {
                    findNavController().navigate(R.id.action_global_subscriptionsFragment, null)
                }
            }
        }.apply {
            setBackTitle(section.categoryName)
        }

        // bottomBannerFragment is set only if the container holds a BottomBannerFragment;
        // otherwise it stays null and the hide in onPageSelected does nothing.
        val fragmentContainerView: FragmentContainerView? = mainContainer.findViewById(R.id.fragmentBottomBanner)
        (fragmentContainerView?.getFragment<Fragment>() as? BottomBannerFragment)?.let { bottomBannerFragment = it }
    }

    /**
     * An ad goes before each article whose index is a positive multiple of adFrequency, numbered
     * from 1. Search results get no ads and are used only when articles is empty.
     */
    private fun generateItems() {
        items.clear()
        if (articles.isNotEmpty()) {
            var adIndex = 1
            for (index in articles.indices) {
                val article = articles[index]
                if (adFrequency > 0 && (index > 0) && (index % adFrequency) == 0) {
                    items.add(ArticleNavigatorItem.AdItem(adIndex++))
                }
                items.add(ArticleNavigatorItem.ArticleItem(article))
            }
        } else {
            searchArticles.forEach { searchArticle ->
                items.add(ArticleNavigatorItem.SearchArticleItem(searchArticle))
            }
        }
    }

    private fun setupViewPagerArticles() {
        generateItems()
        // Looked up with the raw argument index before remapping. It is null when articles is
        // empty or the index is out of range.
        val initialArticle: Article? = articles.getOrNull(currentIndex)

        if (articles.isNotEmpty()) {
            // Matching uses equals, so equal duplicate articles resolve to the first one. On -1,
            // currentIndex keeps its raw value.
            items.indexOfFirst { it is ArticleNavigatorItem.ArticleItem && it.article == initialArticle }
                .apply { if (this > -1) currentIndex = this }
        } else {
            val initialSearchArticle = searchArticles.getOrNull(currentIndex)
            items.indexOfFirst { it is ArticleNavigatorItem.SearchArticleItem && it.searchArticle == initialSearchArticle }
                .apply { if (this > -1) currentIndex = this }
        }

        ArticleFragmentAdapter(childFragmentManager, items, initialArticle, section).apply {
            fragmentAdapter = this
        }.run {
            viewPagerArticles?.adapter = this
        }

        viewPagerArticles?.apply {
            // The page is set before this fragment listens for changes, so the first page gets no
            // onPageSelected from it; the block below primes the toolbar instead.
            currentItem = currentIndex
            addOnPageChangeListener(this@ArticlesNavigatorFragment)
        }

        // For search-only lists initialArticle is null, so the toolbar is not primed here.
        initialArticle?.let {
            toolbar?.apply {
                this.article = it
                val isBookmarked = BookmarkManager.findBookmarkById(context, it.id)
                setBookmarked(isBookmarked)
            }
        }
    }

    /**
     * Returns null on ad and search-result pages.
     */
    fun getCurrentArticle(): Article? = (items[currentIndex] as? ArticleNavigatorItem.ArticleItem)?.article

    fun isFragmentSelected(index: Int): Boolean {
        return currentIndex >= 0 && (currentIndex == index)
    }

    companion object {
        val TAG: String = ArticlesNavigatorFragment::class.java.simpleName

        private const val BUNDLE_KEY_FIRST_SELECTION = "first_selection"
        private const val BUNDLE_KEY_ARTICLES_ARRAY = "articles_array"
        private const val BUNDLE_KEY_SECTION = "arg_section"
        private const val BUNDLE_KEY_SEARCH_ARTICLES_ARRAY = "search_articles_array"


        @JvmStatic
        fun getBundle(articles: ArrayList<Article>, firstSelection: Int, section: Section, searchArticles: ArrayList<SearchFragmentViewModel.SearchArticle> = ArrayList()): Bundle {
            val bundle = Bundle()
            bundle.putParcelableArrayList(BUNDLE_KEY_ARTICLES_ARRAY, articles)
            bundle.putInt(BUNDLE_KEY_FIRST_SELECTION, firstSelection)
            bundle.putParcelable(BUNDLE_KEY_SECTION, section)
            bundle.putParcelableArrayList(BUNDLE_KEY_SEARCH_ARTICLES_ARRAY, searchArticles)
            return bundle
        }
    }
}
