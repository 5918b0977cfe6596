/*
 * Fetches one batch of articles from a single feed through FeedFetcher, marks them native and
 * hands them out one per request. Requests made before the response arrives are queued and served
 * in order when it lands. Later requests take from what remains, and once fetchComplete is set no
 * new fetch starts, so an empty batch means onFail.
 */
package ie.brisavia.feed

import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Feed

class SponsoredArticleFetcher(val url: String, val total: Int) {
    private val fetcher: FeedFetcher

    private var fetchedArticles: ArrayList<Article>
    private val listeners: ArrayList<SponsoredArticleListener>  = ArrayList()
    private var fetchComplete = false

    init {
        val feed = Feed(url,total,0,null)
        fetcher = FeedFetcher(feed)

        fetchedArticles = ArrayList()
    }

    fun getSponsoredArticle(listener: SponsoredArticleListener) {
        // An empty URL or zero total fails at once, without fetching or queuing the listener.
        if (url.isEmpty() || total == 0) {
            listener.onFail()
            return
        }
        if (fetchComplete) {
            handleListener(listener)
            return
        }
        listeners.add(listener)
        // Listeners added while a fetch is pending just wait in the list for its response.
        if (!fetcher.fetching) {
            fetcher.fetchNextArticles(object : FeedFetcher.FeedListener {
                override fun onFeedResponse(response: FeedFetcher.FeedResponse) {
                    fetchComplete = true
                    val articles = response.articleList
                    for (article in articles) {
                        article.isNative = true
                    }
                    fetchedArticles = articles
                    // Each queued listener takes the next article; with 3 articles and 4
                    // listeners, the fourth gets onFail.
                    for (listener in listeners) {
                        handleListener(listener)
                    }
                }
            })
        }
    }

    /**
     * A listener removed before the response arrives is never called back.
     */
    fun removeListener(listener: SponsoredArticleListener) {
        listeners.remove(listener)
    }

    // Hands out each fetched article at most once; fails when none are left
    private fun handleListener(listener: SponsoredArticleListener) {
        if (fetchedArticles.size > 0) {
            val article = fetchedArticles.removeAt(0)
            listener.onFetched(article)
        } else {
            listener.onFail()
        }
    }

    interface SponsoredArticleListener {
        fun onFetched(article: Article)
        fun onFail()
    }

}
