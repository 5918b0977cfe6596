/*
 * Supplies the rows of a home-screen news widget list from a JSON feed whose URL comes from the
 * app config. onDataSetChanged blocks its thread while it waits for a non-null config, reads the
 * feed URL and fetches articles, replacing widgetArticles only when a response has no error.
 * getCount and getViewAt then read that list: each row shows a title and a thumbnail and carries
 * the article URL in a fill-in intent. Each WidgetArticle starts loading its thumbnail in the
 * background as soon as it is built, and getViewAt waits for that load to finish.
 */
package ie.brisavia.newswidget

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.annotation.WorkerThread
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.squareup.picasso.Picasso
import ie.brisavia.feed.FeedFetcher
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.util.ImageUrlUtils
import ie.brisavia.util.PicassoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NewsWidgetViewsFactory(
    val context: Context
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Starts empty, so the widget shows no rows until a response without error arrives; a failed
     * fetch leaves the previous list in place.
     */
    private var widgetArticles: List<WidgetArticle> = emptyList()

    /**
     * runBlocking holds the calling thread until the config wait and the feed fetch finish, so the
     * list is set before counts and views are read. A blank feed URL returns without touching the
     * current list.
     */
    override fun onDataSetChanged() = runBlocking {
        val appConfig = getRemoteConfig() ?: return@runBlocking
        val jsonFeedUrl = appConfig.homeScreenWidgetFeedUrl

        if (jsonFeedUrl.isNullOrBlank()) {
            return@runBlocking
        }

        fetchArticlesFromJsonFeed(jsonFeedUrl)
    }

    override fun getCount(): Int {
        return widgetArticles.size
    }

    override fun getViewAt(position: Int): RemoteViews {
        val article = widgetArticles[position]
        val views = RemoteViews(context.packageName, R.layout.news_widget_list_item).apply {
            setTextViewText(R.id.tvNewsWidgetItemTitle, article.title)
            // getThumbnailBitmap blocks until this article's background load ends, then returns
            // the remote image or the placeholder.
            setImageViewBitmap(R.id.ivNewsWidgetItemThumbnail, article.getThumbnailBitmap())
        }

        val bundle = Bundle().apply {
            // The article URL travels under this key in the fill-in intent, which is merged into
            // the click template the widget sets for the list.
            putString("widget_deeplink_url", article.url)
        }

        val fillInIntent = Intent().apply {
            putExtras(bundle)
        }

        views.setOnClickFillInIntent(R.id.llNewsWidgetItemParent, fillInIntent)

        return views
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    /**
     * Ids equal positions, so an id names a slot in the current list rather than a particular
     * article.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    private suspend fun getRemoteConfig(): AppConfig? {
        val appStateManager = AppStateManager.getInstance(context.applicationContext as Application)
        // first suspends until the config flow emits a non-null value and then returns it, so a
        // config that never arrives keeps onDataSetChanged waiting.
        return appStateManager.appConfig.first { it != null }
    }

    private suspend fun fetchArticlesFromJsonFeed(jsonFeedUrl: String) {
        // Reads maxArticles from the feed URL's own query string: a URL ending in ?maxArticles=5
        // gives 5, and a URL without that parameter keeps the default of 10.
        val maxArticlesParsed = runCatching { Uri.parse(jsonFeedUrl) }.getOrNull()?.getQueryParameter("maxArticles")
        var maxArticles = DEFAULT_MAX_ARTICLES
        if (maxArticlesParsed != null) {
            maxArticles = Integer.parseInt(maxArticlesParsed)
        }

        // Bridges the listener callback into this suspend call; resume runs on every response,
        // error or not, so the caller is released once per fetch.
        suspendCoroutine<Unit> { continuation ->
            val homeScreenWidgetFeed = Feed(jsonFeedUrl, maxArticles, maxArticles, null)
            FeedFetcher(homeScreenWidgetFeed).fetchNextArticles(object : FeedFetcher.FeedListener {
                override fun onFeedResponse(response: FeedFetcher.FeedResponse) {
                    if (!response.hasError) {
                        // Articles lacking a title or URL are dropped, so the row count can be
                        // lower than the number of articles fetched.
                        widgetArticles = response.articleList.mapNotNull { article ->
                            val title = if ("independent".contains("sundayworld", true)) {
                                article.headline
                            } else {
                                article.composedHeadline
                            }
                            val articleUrl = article.url
                            if (!title.isNullOrBlank() && !articleUrl.isNullOrBlank()) {
                                WidgetArticle(
                                    title = title,
                                    thumbnailUrl = ImageUrlUtils.getThumbnailUrlForHomeScreenWidget(article, context),
                                    url = articleUrl,
                                    context = context
                                )
                            } else {
                                null
                            }
                        }
                    }

                    continuation.resume(Unit)
                }
            })
        }
    }

    override fun onCreate() = Unit

    override fun onDestroy() = Unit

    @Suppress("DEPRECATION")
    class WidgetArticle(
        val title: String,
        val thumbnailUrl: String?,
        val url: String,
        context: Context
    ) {
        /**
         * Written only by thumbnailJob; getThumbnailBitmap joins that job before reading it, so
         * the value is set by then.
         */
        private lateinit var thumbnailBitmap: Bitmap
        private val cornerTransformation =
            PicassoUtils.RoundedCornerTransformation(context.resources.getDimensionPixelSize(R.dimen.news_widget_corner_radius))

        /**
         * Launched when the article is built, so thumbnails for the whole list load in parallel
         * while the list is still being mapped. A missing URL or any load exception falls back to
         * the placeholder drawable with the same rounded corners.
         */
        private val thumbnailJob = GlobalScope.launch(Dispatchers.IO) {
            thumbnailBitmap = fetchThumbnailBitmap() ?: Picasso.get().load(R.drawable.thumbnail_placeholder).transform(cornerTransformation).get();
        }

        @WorkerThread
        private fun fetchThumbnailBitmap(): Bitmap? = try {
            thumbnailUrl?.let { Picasso.get().load(it).transform(cornerTransformation).get() }
        } catch (e: Exception) {
            null
        }

        fun getThumbnailBitmap(): Bitmap {
            runBlocking {
                thumbnailJob.join()
            }
            return thumbnailBitmap
        }
    }

    companion object {
        private const val TAG = "NewsWidgetService"
        /**
         * Used when the feed URL has no maxArticles parameter.
         */
        private const val DEFAULT_MAX_ARTICLES = 10
    }
}
