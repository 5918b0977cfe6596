/*
 * Pages through one configured article feed, one request at a time, and hands each page to a
 * FeedListener. fetchNextArticles builds a URL from the feed address, a running initial offset and
 * the page size, then queues a network-first request and advances the page counter. The success
 * listener trims, pre-processes and caps the articles, updates the completion state and reports
 * back. The error listener reports an empty response and ends the feed. remove() cancels the
 * pending request and silences later callbacks.
 */
package ie.brisavia.feed

import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.ArticleList
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.net.NetworkClient
import ie.brisavia.net.NetworkFirstRequest

class FeedFetcher(val feed: Feed) {
    private val TAG = "FeedFetcher"

    var fetching = false
        private set

    private var feedComplete = false
    private var removed = false

    internal var currentPage = 0
    private var totalFetchedArticles = 0

    private val networkClient: NetworkClient = AppStateManager.getInstance().networkClient
    private var currentRequest: Request<ArticleList>? = null

    /**
     * Offset sent as the initial query parameter, starting at the feed's configured value.
     */
    private var initialValue: Int = feed.initial

    fun fetchNextArticles(callback: FeedListener) {
        // Ignored while a request is in flight or once the feed is complete, so at most one page
        // is pending at a time.
        if(!isComplete && !fetching) {
            fetching = true

            val url = getInitialFeedUrl()
            val pageSize = feed.pageSize
            val fetchUrl = "$url&maxArticles=$pageSize"

            // Advanced after the URL is built, so this request uses the old offset. For example,
            // initial 0 and pageSize 20 sends initial=0 now and initial=20 next time. It advances
            // even if this request later fails.
            initialValue += pageSize

            // Captured before currentPage is incremented, so the listeners report the page this
            // request fetched.
            val page = currentPage
            val jacksonListener = getJacksonRequestListener(pageSize, page, callback, fetchUrl)
            val errorListener = getErrorListener(page, callback)

            val jacksonRequest = NetworkFirstRequest(fetchUrl, jacksonListener, errorListener, ArticleList::class.java, networkClient.cache, true)

            currentRequest = jacksonRequest

            networkClient.addToRequestQueue(jacksonRequest, feed.feedUrl)
            currentPage++
        }
    }

    private fun getInitialFeedUrl() : String {
        val feedUrl = feed.feedUrl

        // A feed URL that already has a query gets &initial=40 appended, otherwise ?initial=40.
        val initialPrefix = if (feedUrl.contains("?")) "&" else "?"
        return "$feedUrl${initialPrefix}initial=$initialValue"
    }

    private fun getJacksonRequestListener(fetchSize: Int, page: Int, callback: FeedListener, fetchUrl: String): (ArticleList, Boolean, String?) -> Unit {
        // Counts invocations of this listener for the log line below.
        var responses = 0
        return { response, fromCache, date ->
            fetching = false
            if(!removed) {
                responses++
                Log.i(TAG, "getJacksonRequestListener: url=$fetchUrl responses=$responses fromCache=$fromCache")

                logAnyArticleListError(response, fetchUrl)

                val fetchedArticles = response.articles

                // Keeps only the first fetchSize articles if the response returned more than
                // requested.
                if(fetchedArticles.size > fetchSize)
                    response.articles = ArrayList(fetchedArticles.subList(0, fetchSize))

                var feedResponse: FeedResponse
                if(response.articles.isEmpty()) {
                    feedComplete = true
                    feedResponse = FeedResponse(ArrayList(), fromCache, NoArticlesReturnedError("Response contained no articles"), feed, page)
                }
                else {
                    feedResponse = FeedResponse(response.articles, fromCache, null, feed, page)
                    // A page shorter than requested, measured by originalArticlesJsonSize, marks
                    // the feed complete but still delivers these articles.
                    if(response.originalArticlesJsonSize < fetchSize) feedComplete = true
                    // The listener may filter the list here. If that empties it, an error response
                    // is sent instead and the feed ends.
                    callback.preProcessFeedResponse(feedResponse)
                    if(feedResponse.articleList.isEmpty()) {
                        feedComplete = true
                        feedResponse = FeedResponse(ArrayList(), fromCache, NoArticlesReturnedError("Response contained no articles after pre-processing"), feed, page)
                    }
                    else {
                        trimToMaxArticles(feedResponse)
                        totalFetchedArticles += feedResponse.articleList.size
                    }
                }
                // Single-request feeds end after their first response, whatever it contained.
                if(feed.singleRequest == true) feedComplete = true
                callback.onFeedResponse(feedResponse)
            }
        }
    }

    private fun logAnyArticleListError(articleList: ArticleList, fetchUrl: String?) {
        for(t in articleList.articleParseErrors) {
            FirebaseCrashlytics.getInstance().log("Fetching $fetchUrl")
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    /**
     * Cuts the tail of this page so the running total never exceeds maxArticles. For example, 45
     * already fetched plus 10 new against a max of 50 gives 55, so the last 5 are removed and 5
     * kept.
     */
    private fun trimToMaxArticles(response: FeedResponse) {
        val totalFeedArticles = totalFetchedArticles + response.articleList.size
        if(totalFeedArticles > feed.maxArticles) {
            val articlesToRemove = totalFeedArticles - feed.maxArticles
            response.articleList = ArrayList(response.articleList.subList(0, response.articleList.size - articlesToRemove))
        }
    }

    /**
     * articleList is mutable so pre-processing and trimming can replace it. hasError is fixed at
     * construction.
     */
    data class FeedResponse(var articleList: ArrayList<Article>, val fromCache: Boolean, val error: VolleyError?, val feed: Feed, val page: Int) {
        val hasError: Boolean = error != null
    }

    class NoArticlesReturnedError(error: String) : VolleyError(error)

    /**
     * Any network error ends the feed and is reported as an empty response carrying the error,
     * unless remove() was called.
     */
    private fun getErrorListener(page: Int, callback: FeedListener): Response.ErrorListener {
        return Response.ErrorListener { error ->
            fetching = false
            feedComplete = true
            if(!removed)
                callback.onFeedResponse(FeedResponse(ArrayList(), false, error, feed, page))
        }
    }

    interface FeedListener {
        fun preProcessFeedResponse(response: FeedResponse) {}
        fun onFeedResponse(response: FeedResponse)
    }

    /**
     * Evaluated lazily each time isComplete is read, rather than after each page.
     */
    private fun checkAndSetFeedCompleted() {
        if(totalFetchedArticles >= feed.maxArticles)  // Feed reached max number of articles
            feedComplete = true
    }

    val isComplete: Boolean
        get() {
            checkAndSetFeedCompleted()
            return feedComplete
        }

    /**
     * After this, listeners deliver nothing, although a late success response still clears the
     * fetching flag.
     */
    fun remove() {
        removed = true
        currentRequest?.cancel()
    }
}
