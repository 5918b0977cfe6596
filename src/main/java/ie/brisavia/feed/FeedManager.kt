/*
 * Turns a section's scheduled feeds into an ordered list of list-item providers, one page at a
 * time, for a scrolling list. Each call to fetchMore asks the current FeedFetcher for its next
 * page; the response has isNative articles removed, is deduplicated against everything fetched so
 * far, and is trimmed to the section's article limit. The remaining articles are then laid out
 * position by position, using either the section's providers or the feed's own, with plain
 * single-article items in the gaps. Feeds are consumed in order, and results reach the caller only
 * through eventListener.
 */
package ie.brisavia.feed

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.android.volley.VolleyError
import com.cyratra.android.TBLClassicPage
import com.cyratra.android.Taboola
import ie.brisavia.manager.NetlifySponsoredArticleManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.BigCellArticleProviderModel
import ie.brisavia.model.generalconfig.provider.CarouselMultiArticleProviderModel
import ie.brisavia.model.generalconfig.provider.CustomNewsProviderModel
import ie.brisavia.model.generalconfig.provider.GoogleSponsoredArticleProviderModel
import ie.brisavia.model.generalconfig.provider.GridMultiArticleProviderModel
import ie.brisavia.model.generalconfig.provider.HeadlineOnlyMultiArticleProviderModel
import ie.brisavia.model.generalconfig.provider.HomeDeliverySubscribeProviderModel
import ie.brisavia.model.generalconfig.provider.MpuProviderModel
import ie.brisavia.model.generalconfig.provider.NetlifySponsoredArticleProviderModel
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.model.generalconfig.provider.SectionPickerHeaderProviderModel
import ie.brisavia.model.generalconfig.provider.SectionPickerTabularProviderModel
import ie.brisavia.model.generalconfig.provider.SubSectionHeaderProviderModel
import ie.brisavia.model.generalconfig.provider.TaboolaProviderModel
import ie.brisavia.model.generalconfig.provider.WidgetProviderModel
import ie.brisavia.usecase.scheduling.GetScheduledFeedsUseCase
import ie.brisavia.util.ArticleListUtils
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.Utils
import ie.brisavia.util.WidgetUtils
import ie.brisavia.util.datastructure.MPUAd
import ie.brisavia.widget.listitemprovider.ArticleProvider
import ie.brisavia.widget.listitemprovider.CarouselMultiArticleProvider
import ie.brisavia.widget.listitemprovider.CustomNewsProvider
import ie.brisavia.widget.listitemprovider.GoogleSponsoredArticleProvider
import ie.brisavia.widget.listitemprovider.GridMultiArticleProvider
import ie.brisavia.widget.listitemprovider.HeadlineOnlyMultiArticleProvider
import ie.brisavia.widget.listitemprovider.HomeDeliverySubscribeProvider
import ie.brisavia.widget.listitemprovider.LargeArticleProvider
import ie.brisavia.widget.listitemprovider.ListItemProvider
import ie.brisavia.widget.listitemprovider.MpuAdProvider
import ie.brisavia.widget.listitemprovider.SectionPickerHeaderProvider
import ie.brisavia.widget.listitemprovider.SectionPickerTabularProvider
import ie.brisavia.widget.listitemprovider.SingleArticleProvider
import ie.brisavia.widget.listitemprovider.SponsoredArticleProvider
import ie.brisavia.widget.listitemprovider.SubSectionHeaderProvider
import ie.brisavia.widget.listitemprovider.TaboolaProvider
import ie.brisavia.widget.listitemprovider.WidgetProvider
import java.util.Date

class FeedManager(val section: Section, val config: AppConfig, context: Context) : Parcelable {
    /**
     * The application context is kept rather than the one passed in, so this long-lived object
     * does not hold on to an Activity.
     */
    private val context: Context = context.applicationContext
    private val TAG = "FeedManager"
    /**
     * One fetcher per scheduled feed, filled by initialise and walked in order via
     * currentFetcherIndex.
     */
    private var feedFetchers = ArrayList<FeedFetcher>()
    /**
     * A single instance is shared by every MPU and Google sponsored provider built here.
     */
    private val cxenseSegmentsFetcher: CxenseSegmentsFetcher = CxenseSegmentsFetcher()
    /**
     * Number of providers the current feed has produced across all its pages so far; fetchMore
     * resets it to 0 when moving to the next feed. It drives the feed-relative position, so page 2
     * continues where page 1 stopped.
     */
    private var currentFetcherProvidersCount: Int = 0
    /**
     * Set in init only when the config names a Taboola section page type; every TaboolaProvider
     * shares this page, and Taboola models are not rendered as Taboola items when it is null.
     */
    private val taboolaPage: TBLClassicPage?
    private var currentMpuProviders: Int = 0
    private var currentGamProviders: Int = 0
    private var currentNetlifySponsoredArticleProviders: Int = 0
    /**
     * Epoch milliseconds of the last response that contained articles; responses that are empty or
     * have errors leave it unchanged.
     */
    var lastUpdateTime: Long? = null
    /**
     * Every provider delivered so far, in list order; its size plus one is the section-wide
     * position of the next item.
     */
    val fetchedProviders: ArrayList<ListItemProvider> = ArrayList()
    /**
     * Every article accepted so far. It is used to deduplicate later pages and to supply the
     * articleIndex given to providers.
     */
    val fetchedArticles: ArrayList<Article> = ArrayList()
    private var initialised = false
    private var currentFetcherIndex: Int = 0
    private var netlifyManager: NetlifySponsoredArticleManager? = null

    init {
        val tbPageType: String? = config.taboolaSettings?.taboolaSectionPageType
        if (tbPageType != null) {
            val page = Taboola.getClassicPage(
                this.section.contentURL, tbPageType
            )
            page.setTargetType(config.taboolaSettings?.taboolaSectionTargetType)
            taboolaPage = page
        } else {
            taboolaPage = null
        }
    }

    var eventListener: FeedEventListener? = null

    /**
     * Both callbacks default to no-ops, so a listener overrides only what it needs.
     */
    open class FeedEventListener {
        open fun onProvidersFetched(
            providers: Array<ListItemProvider>,
            feedPosition: Int,
            page: Int,
            fromCache: Boolean
        ) {
        }

        open fun onFetchError(error: VolleyError?) {
        }
    }

    /**
     * Section-level providers apply only when no feed defines its own non-empty provider list; if
     * any feed does, this is empty and layout follows each feed's providers instead.
     */
    private val sectionProviders: Array<Provider> by lazy {
        val feedsWithProviders = section.feeds?.firstOrNull { !it.providers.isNullOrEmpty() }
        if (feedsWithProviders != null) {
            return@lazy arrayOf<Provider>()
        }

        return@lazy section.providers ?: arrayOf()
    }

    /**
     * Runs at most once, on the first fetchMore, so construction does no feed work.
     */
    private fun initialise() {
        if (initialised) return
        initialised = true

        // Only the feeds returned for the current scheduling get fetchers.
        val feeds = GetScheduledFeedsUseCase().invoke(section.feeds ?: arrayOf(), config.scheduling ?: arrayOf())
        feeds.forEach {
            feedFetchers.add(FeedFetcher(it))
        }

        // The sponsored-article manager is created only if some section provider or scheduled-feed
        // provider needs it; otherwise getNetlifySponsoredArticleProvider passes null.
        if (sectionProviders.firstNotNullOfOrNull {
                it as? NetlifySponsoredArticleProviderModel
            } != null || feedsHaveNetlifyProvider(feeds)) {
            netlifyManager =
                NetlifySponsoredArticleManager(config = config, netlifyPath = this.section.netlifyPath)
        }
    }

    private fun feedsHaveNetlifyProvider(feeds: Array<Feed>) =
        feeds.flatMap { it.providers?.toList() ?: emptyList() }
            .firstNotNullOfOrNull { it as? NetlifySponsoredArticleProviderModel } != null

    /**
     * Clearing eventListener means a response that arrives after this point triggers no callback.
     */
    fun finish() {
        feedFetchers.forEach {
            it.remove()
        }
        eventListener = null
        fetchedProviders.forEach {
            it.remove()
        }
        fetchedProviders.clear()
        fetchedArticles.clear()
        netlifyManager?.destroy()
    }

    /**
     * Returns true when a page request is started or one is already running, and false when every
     * feed is complete or the article limit is reached.
     */
    fun fetchMore(): Boolean {
        initialise()
        var currentFetcher = feedFetchers.getOrNull(currentFetcherIndex)
        if (currentFetcher != null) {
            if (currentFetcher.fetching) {
                // don't fetch, we are already fetching
                return true
            }
        }

        // scroll to the next feed if we have completed a feed
        while (currentFetcher?.isComplete == true) {
            currentFetcher = feedFetchers.getOrNull(++currentFetcherIndex)
            currentFetcherProvidersCount = 0
        }
        val fetcher: FeedFetcher = currentFetcher ?: return false

        // Captured once, here, and passed to preProcessFeedResponse, so trimming uses the count
        // from when the request was made.
        val remainingArticles: Int? = getRemainingArticles();
        if (remainingArticles != null && remainingArticles <= 0) {
            return false
        }

        // Index and page are copied before the asynchronous call, so the log and the listener
        // report the feed and page that were requested.
        val feedFetcherIndex = currentFetcherIndex
        val feedPage = fetcher.currentPage
        fetcher.fetchNextArticles(object : FeedFetcher.FeedListener {
            override fun preProcessFeedResponse(response: FeedFetcher.FeedResponse) =
                this@FeedManager.preProcessFeedResponse(response, remainingArticles)

            override fun onFeedResponse(response: FeedFetcher.FeedResponse) {
                Log.i(
                    TAG, "onFeedResponse: " +
                            "feed=" + feedFetcherIndex +
                            ", page=" + feedPage +
                            ", success=" + !response.hasError +
                            ", hasArticles=" + !response.articleList.isNullOrEmpty() +
                            ", cache=" + response.fromCache
                )
                if (!response.hasError && !response.articleList.isNullOrEmpty()) {
                    response.articleList.forEach {
                        ArticleUtils.assignClosestSection(
                            article = it,
                            config = config
                        )
                    }

                    // Articles are added before providers are built, because
                    // getProvidersForFeedResponse looks up each article's articleIndex in
                    // fetchedArticles.
                    fetchedArticles.addAll(response.articleList)
                    val currentFeedProviders = getProvidersForFeedResponse(response)
                    // Added before the end-of-feed check, so the section position used for
                    // trailing providers counts this page's items.
                    fetchedProviders.addAll(currentFeedProviders)
                    val feedCompleteProviders = getAddToEndFeedProvidersIfFetchingComplete(fetcher)
                    fetchedProviders.addAll(feedCompleteProviders)
                    // The trailing providers are already in fetchedProviders from the line above;
                    // they are only added to this batch so the listener receives them.
                    currentFeedProviders.addAll(feedCompleteProviders)
                    eventListener?.onProvidersFetched(
                        currentFeedProviders.toTypedArray(),
                        feedFetcherIndex,
                        feedPage,
                        response.fromCache
                    )
                    lastUpdateTime = Date().time
                } else {
                    val feedCompleteProviders = getAddToEndFeedProvidersIfFetchingComplete(fetcher)
                    if (feedCompleteProviders.isNotEmpty()) {
                        fetchedProviders.addAll(feedCompleteProviders)
                        eventListener?.onProvidersFetched(
                            feedCompleteProviders.toTypedArray(),
                            feedFetcherIndex,
                            feedPage,
                            fromCache = false
                        )
                    } else {
                        eventListener?.onFetchError(response.error)
                    }
                }
            }
        })
        return true
    }

    /**
     * Returns null when maxArticles is unset or not positive, meaning no limit. With maxArticles
     * 20 and 15 fetched it returns 5; at 0 or below fetchMore stops.
     */
    private fun getRemainingArticles(): Int? {
        val maxArticles = section.maxArticles ?: -1
        return if (maxArticles > 0) {
            maxArticles - fetchedArticles.size
        } else {
            null
        }
    }

    /**
     * The order matters: isNative articles are dropped, then duplicates of earlier pages are
     * removed, and only then is the list cut, so the limit counts only articles that will be
     * shown. With 5 remaining and 8 articles left after deduplication, the first 5 are kept.
     */
    private fun preProcessFeedResponse(response: FeedFetcher.FeedResponse, remainingArticles: Int?) {
        // remove any sponsored articles
        removeSponsoredArticlesFromResponse(response)

        // remove duplicate articles
        deduplicateFeedResponse(response)

        if (remainingArticles != null) {
            if (response.articleList.size > remainingArticles) {
                response.articleList = ArrayList(response.articleList.subList(0, remainingArticles))
            }
        }
    }

    /**
     * Matches by article id across the articles of each ArticleProvider in the list.
     */
    private fun containsArticle(list: ArrayList<ListItemProvider>, article: Article): Boolean {
        return list.any {
            (it is ArticleProvider) && it.articles.any{ it.id == article.id }
        }
    }

    /**
     * The local fetchedProviders and fetchedArticles shadow the fields; the "this." forms refer to
     * the manager-wide lists. The local list is a queue of this page's articles.
     */
    private fun getProvidersForFeedResponse(response: FeedFetcher.FeedResponse): ArrayList<ListItemProvider> {
        val fetchedProviders = ArrayList<ListItemProvider>()
        val fetchedArticles = ArrayList<Article?>().also {
            it.addAll(response.articleList)
        }

        // providerPosition is 1-based within the current feed; sectionProviderPosition is 1-based
        // within the whole list.
        var providerPosition = currentFetcherProvidersCount + 1
        var sectionProviderPosition = this.fetchedProviders.size + 1
        // Takes the next article from the queue. The duplicate setting is taken from the provider,
        // then the feed, then the section, and otherwise is false. A duplicate is still removed
        // from the queue but returned as null, so it is dropped rather than retried.
        val getArticle = { provider: Provider? ->
            val article = fetchedArticles.removeFirstOrNull()
            val hideDuplicateArticles = provider?.hideDuplicateArticles
                ?: response.feed.hideDuplicateArticles
                ?: section.hideDuplicateArticles
                ?: false
            if (hideDuplicateArticles && article != null && (containsArticle(fetchedProviders, article) || containsArticle(this.fetchedProviders, article))) {
                null // duplicate article
            } else {
                article
            }
        }

        // render any section providers that are for position 0
        // this will only happen once, when fetching the first feed
        if (sectionProviderPosition == 1) {
            val sectionFeedProvider =
                getListItemProviderForPosition(sectionProviders, 0, 0, getArticle, response.feed)
            if (sectionFeedProvider != null) {
                fetchedProviders.add(sectionFeedProvider)
            }
        }

        // A feed's position-0 provider is added only while that feed has produced no providers
        // yet.
        if (providerPosition == 1) {
            val feedProvider = getListItemProviderForPosition(
                section = response.feed.providers,
                position = 0,
                positionInSectionList = sectionProviderPosition,
                getArticle = getArticle,
                feed = response.feed,
            )
            if (feedProvider != null) {
                fetchedProviders.add(feedProvider)
            }
        }

        // Example with feed providers only and an MPU at position 3, over five articles: positions
        // 1 and 2 take A1 and A2, position 3 adds the MPU without taking an article, and positions
        // 4 to 6 take A3 to A5. The loop ends once the queue is empty.
        while (fetchedArticles.isNotEmpty()) {
            var fetchedProvider: ListItemProvider? = null
            // Section providers are looked up by their section-wide position. In this branch a
            // match does not advance the feed-relative counters.
            if (sectionProviders.isNotEmpty()){
                fetchedProvider = getListItemProviderForPosition(
                    sectionProviders,
                    sectionProviderPosition,
                    sectionProviderPosition, getArticle, response.feed
                )
                if (fetchedProvider != null) {
                    fetchedProviders.add(fetchedProvider)
                }
            } else {
                // Feed providers are looked up by their feed-relative position, which carries
                // across pages through currentFetcherProvidersCount.
                fetchedProvider = getListItemProviderForPosition(
                    response.feed.providers,
                    providerPosition,
                    sectionProviderPosition, getArticle, response.feed
                )
                if (fetchedProvider != null) {
                    fetchedProviders.add(fetchedProvider)
                    providerPosition++
                    currentFetcherProvidersCount++
                }

            }
            // we didn't get a provider, therefore just add the article normally
            if (fetchedProvider == null) {
                val article = getArticle(null)
                val singleArticleProvider =
                    SingleArticleProvider(
                        article = article,
                        section = this.section,
                        feed = response.feed,
                        config = config,
                        articleIndex = this.fetchedArticles.indexOf(article)
                    )
                fetchedProviders.add(singleArticleProvider)
                providerPosition++
                currentFetcherProvidersCount++
            }

            sectionProviderPosition++
        }
        return fetchedProviders
    }

    /**
     * Runs only once the feed is complete and has produced at least one item. It adds addToEnd
     * providers whose positions were never reached. For example, after 6 items, one at position 10
     * is added, while one at position 3 was already placed and is skipped.
     */
    private fun getAddToEndFeedProvidersIfFetchingComplete(feedFetcher: FeedFetcher): ArrayList<ListItemProvider> {
        val feedCompleteProviders = ArrayList<ListItemProvider>()

        if (currentFetcherProvidersCount > 0 && feedFetcher.isComplete) {
            val providerPosition = currentFetcherProvidersCount + 1
            var sectionProviderPosition = this.fetchedProviders.size + 1

            val providers: ArrayList<Provider>? =
                feedFetcher.feed.providers?.filter { it.addToEnd && it.position >= providerPosition }
                    ?.toCollection(ArrayList())

            if (providers != null) {
                for (provider in providers) {
                    val listItemProvider = getListItemProviderForProvider(
                        provider,
                        sectionProviderPosition,
                        { _ -> null },
                        feedFetcher.feed
                    )
                    if (listItemProvider != null) {
                        feedCompleteProviders.add(listItemProvider)
                        sectionProviderPosition++
                        currentFetcherProvidersCount++
                    }
                }
            }
        }

        return feedCompleteProviders
    }

    private fun getListItemProviderForPosition(
        section: Array<Provider>?,
        position: Int,
        positionInSectionList: Int,
        getArticle: (Provider?) -> Article?,
        feed: Feed
    ): ListItemProvider? {
        if (section != null) {
            val feedProvider: Provider? =
                section.firstOrNull { provider -> provider.position == position }
            if (feedProvider != null) {
                return getListItemProviderForProvider(
                    feedProvider,
                    positionInSectionList,
                    getArticle,
                    feed,
                )
            }
        }
        return null
    }

    private fun getListItemProviderForProvider(
        feedProvider: Provider,
        positionInSectionList: Int,
        getArticle: (Provider?) -> Article?,
        feed: Feed
    ): ListItemProvider? {
        // The order of checks decides the result. When taboolaPage is null, a TaboolaProviderModel
        // continues down the chain, and a model matching no branch yields null, so the caller
        // falls back to a single article.
        return if (feedProvider is MpuProviderModel) {
            getMpuProvider(feedProvider, feed)
        } else if (feedProvider is TaboolaProviderModel && taboolaPage != null) {
            TaboolaProvider(feedProvider, section, feed, config, taboolaPage)
        } else if (feedProvider is SubSectionHeaderProviderModel) {
            SubSectionHeaderProvider(feedProvider, section, feed)
        } else if (feedProvider is WidgetProviderModel) {
            getWidgetProvider(feedProvider, feed)
        } else if (feedProvider is NetlifySponsoredArticleProviderModel) {
            getNetlifySponsoredArticleProvider(
                feedProvider,
                feedProvider.fallbackProvider?.let {
                    getListItemProviderForProvider(
                        it,
                        positionInSectionList,
                        getArticle,
                        feed
                    )
                },
                feed,
            )
        } else if (feedProvider is GoogleSponsoredArticleProviderModel) {
            getGoogleSponsoredArticleProvider(feedProvider, feed)
        } else if (feedProvider is HomeDeliverySubscribeProviderModel) {
            getHomeDeliveryProvider(feedProvider, feed)
        } else if (feedProvider is BigCellArticleProviderModel) {
            val article = getArticle(feedProvider)
            if (article != null) {
                LargeArticleProvider(
                    feedProvider,
                    article,
                    section,
                    config,
                    feed,
                    fetchedArticles.indexOf(article)
                )
            } else null
        } else if (feedProvider is HeadlineOnlyMultiArticleProviderModel) {
            // Asks for feedProvider.articles articles and drops nulls (duplicates or an empty
            // queue). For example, 3 requested with 2 left gives a provider with 2; if none are
            // obtained, or the count is 0 or less, it yields null.
            val articles = (1..feedProvider.articles).toMutableList().map {
                getArticle(feedProvider)
            }.filterNotNull()
            if (articles.isNotEmpty()) {
                HeadlineOnlyMultiArticleProvider(
                    feedProvider,
                    articles.toTypedArray(),
                    section, feedProvider,
                    feed,
                    fetchedArticles.indexOf(articles.firstOrNull())
                )
            } else null
        } else if (feedProvider is GridMultiArticleProviderModel) {
            val articles = (1..feedProvider.articles).toMutableList().map {
                getArticle(feedProvider)
            }.filterNotNull()
            if (!articles.isNullOrEmpty()) {
                GridMultiArticleProvider(
                    feedProvider,
                    articles.toTypedArray(),
                    section,
                    feedProvider,
                    feed,
                    fetchedArticles.indexOf(articles.firstOrNull())
                )
            } else null
        } else if (feedProvider is CarouselMultiArticleProviderModel) {
            val articles = (1..feedProvider.articles).toMutableList().map {
                getArticle(feedProvider)
            }.filterNotNull()
            if (articles.isNotEmpty()) {
                CarouselMultiArticleProvider(
                    feedProvider,
                    articles.toTypedArray(),
                    section,
                    feedProvider,
                    feed,
                    fetchedArticles.indexOf(articles.firstOrNull())
                )
            } else null
        } else if (feedProvider is CustomNewsProviderModel) {
            CustomNewsProvider(feedProvider, context, section, config, feed)
        } else if (feedProvider is SectionPickerHeaderProviderModel) {
            SectionPickerHeaderProvider(feedProvider, context, section, config, feed)
        } else if (feedProvider is SectionPickerTabularProviderModel) {
            SectionPickerTabularProvider(feedProvider, section, config, feed)
        } else null
    }

    private fun getGoogleSponsoredArticleProvider(
        model: GoogleSponsoredArticleProviderModel,
        feed: Feed
    ): GoogleSponsoredArticleProvider {
        currentGamProviders++
        val adUnitId = Utils.createAdUnitId(config.baseMobAd, section.adUnitName, "home_list")
        val positionTargeting = model.positionTargeting
        val lazyLoad = model.lazyLoad
        return GoogleSponsoredArticleProvider(
            model,
            config,
            section,
            feed,
            adUnitId,
            cxenseSegmentsFetcher,
            positionTargeting,
            context,
            lazyLoad,
            currentGamProviders
        )
    }

    private fun getMpuProvider(model: Provider, feed: Feed): MpuAdProvider {
        currentMpuProviders++
        val adUnitId = Utils.createAdUnitId(config.baseMobAd, section.adUnitName, "home_list")
        return MpuAdProvider(
            model,
            section,
            feed,
            MPUAd(adUnitId),
            cxenseSegmentsFetcher,
            currentMpuProviders
        )
    }

    private fun getWidgetProvider(
        widgetProviderModel: WidgetProviderModel,
        feed: Feed
    ): WidgetProvider? {
        // A null widget makes this return null, which leads the caller to use a plain article
        // instead.
        val widget = WidgetUtils.getWidgetForProvider(widgetProviderModel)
        return if (widget != null) {
            WidgetProvider(widget, widgetProviderModel, section, feed, config)
        } else {
            null
        }
    }

    private fun getHomeDeliveryProvider(model: HomeDeliverySubscribeProviderModel, feed: Feed) =
        HomeDeliverySubscribeProvider(
            model,
            WidgetUtils.getHomeDeliveryWidget(), section, feed, config
        )

    private fun getNetlifySponsoredArticleProvider(
        feedProvider: Provider,
        fallbackProvider: ListItemProvider?,
        feed: Feed
    ) =
        SponsoredArticleProvider(
            feedProvider,
            section,
            feed,
            currentNetlifySponsoredArticleProviders++,
            netlifyManager,
            config,
            fallbackProvider
        )

    /**
     * Keeps only articles whose isNative is false; the list is replaced rather than edited in
     * place.
     */
    private fun removeSponsoredArticlesFromResponse(response: FeedFetcher.FeedResponse) {
        val articles = ArrayList<Article>()
        for (article in response.articleList) {
            if (!article.isNative) {
                articles.add(article)
            }
        }
        response.articleList = articles
    }

    /**
     * Normalisation runs first, then articles are deduplicated against every article this manager
     * has already accepted, using the feed and section settings.
     */
    private fun deduplicateFeedResponse(response: FeedFetcher.FeedResponse) {
        val normalizedArticles =
            ArticleListUtils.normalizeArticleList(response.articleList, response.feed, section)

        // deduplication
        response.articleList = ArticleListUtils.deduplicateArticles(
            normalizedArticles,
            fetchedArticles,
            response.feed,
            section
        )
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FeedManager?> {
        override fun createFromParcel(parcel: Parcel) = null
        override fun newArray(size: Int) = arrayOfNulls<FeedManager?>(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

}
