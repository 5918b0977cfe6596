/*
 * Loads a list of sponsored entries from a JSON file under the configured Netlify base URL and
 * hands them out by position to listeners. Construction starts the list request, and
 * processNextArticle then walks the entries one at a time. It fetches full articles for normal
 * entries, accepts external links that have a headline and URL, and stores each success under the
 * next free index. After each entry, updateListeners delivers any stored entry whose index a
 * waiting listener asks for; once the list is exhausted, every listener still waiting gets onFail.
 */
package ie.brisavia.manager

import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import com.android.volley.Request
import com.fasterxml.jackson.annotation.JsonProperty
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.ArticleList
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.net.JacksonRequest
import ie.brisavia.net.NetworkClient
import ie.brisavia.util.EnvironmentSwitch
import kotlin.jvm.internal.Ref

@StabilityInferred(parameters = 0)
class NetlifySponsoredArticleManager(
    val config: AppConfig,
    netlifyPath: String,
) {
    private var netlifyUrl: String
    private val networkClient: NetworkClient = AppStateManager.getInstance().networkClient
    private var articleRequest: JacksonRequest<ArticleList>? = null
    private val listeners: ArrayList<NetlifySponsoredArticleListener> = arrayListOf()
    /**
     * Maps a position to the pair of fetched article and its source entry, with a null article for
     * external links. Keys run contiguously from 0 because the counter only advances on success.
     */
    private var fetchedArticles = hashMapOf<Int, Pair<Article?, NetlifyArticle>>()

    init {
        if(config.netlifyBaseUrl.isNotBlank()) {
            // Trailing slashes are dropped before the extension is appended, so a path of
            // sponsored/home/ becomes sponsored/home.json after the base URL.
            netlifyUrl = config.netlifyBaseUrl + netlifyPath.dropLastWhile { it == '/' } + ".json"
            fetchArticleArrayFromNetlify { fetchedNetlifyArticles ->
                processNextArticle(fetchedNetlifyArticles?.toMutableList(), this, Ref.IntRef())
            }
        } else {
            netlifyUrl = ""
        }
    }

    private fun processNextArticle(
        netlifyArticles: MutableList<NetlifyArticle>?,
        manager: NetlifySponsoredArticleManager,
        index: Ref.IntRef,
    ) {
        val netlifyArticle = netlifyArticles?.removeFirstOrNull()
        if(netlifyArticle != null) {
            when (netlifyArticle.getArticleType()) {
                NetlifyArticle.ArticleType.Article -> {
                    // The next entry is only processed inside this callback, so article requests
                    // run one after another and indexes follow list order. A failed fetch skips
                    // its entry without using an index: if entry 0 fails and entry 1 is a valid
                    // external link, the link is stored at index 0.
                    manager.fetchArticle(netlifyArticle.id) { article ->
                        article?.let {
                            manager.fetchedArticles[index.element] = Pair(it, netlifyArticle)
                            index.element++
                        }
                        manager.updateListeners()
                        processNextArticle(netlifyArticles, manager, index)
                    }
                }
                NetlifyArticle.ArticleType.ExternalArticle -> {
                    if(netlifyArticle.headline.isNotBlank() && netlifyArticle.url.isNotBlank()) {
                        manager.fetchedArticles[index.element] = Pair(null, netlifyArticle)
                        index.element++
                    }
                    manager.updateListeners()
                    processNextArticle(netlifyArticles, manager, index)
                }
                else -> {
                    processNextArticle(netlifyArticles, manager, index)
                }
            }
        } else {
            // With no entries left, each listener whose index was never filled is removed and told
            // onFail.
            var listener: NetlifySponsoredArticleListener?
            val iterator = listeners.listIterator()
            while (iterator.hasNext()) {
                listener = iterator.next()
                iterator.remove()
                listener?.onFail()
            }
        }
    }

    private fun fetchArticle(articleId: String, completionHandler: (Article?) -> Unit){
        val fetchArticleUrl = EnvironmentSwitch.getArticleUrl(
            config,
            articleId = articleId,
            cacheBusterTimestamp = null
        )
        Log.i("Netlify", "fetchArticle: $fetchArticleUrl")

        articleRequest = JacksonRequest(
            Request.Method.GET,
            fetchArticleUrl,
            null,
            { articleList ->
                articleList?.articles?.firstOrNull()?.apply {
                    isNative = true
                }.also {
                    completionHandler(it)
                }
            }, {
                completionHandler(null)
            }, ArticleList::class.java).apply {
            setShouldCache(false)
        }
        networkClient.addToRequestQueue(articleRequest!!)
    }

    private fun fetchArticleArrayFromNetlify(completionHandler: (Array<NetlifyArticle>?) -> Unit) {
        Log.i("Netlify", "fetchArticleArrayFromNetlify: url=$netlifyUrl")
        networkClient.addToRequestQueue(JacksonRequest(
            Request.Method.GET,
            netlifyUrl,
            null,
            { articleList ->
                completionHandler(articleList)
            }, {
                completionHandler(null)
            }, Array<NetlifyArticle>::class.java).apply {
            setShouldCache(false)
        })
    }

    /**
     * Without a base URL nothing is ever fetched, so the listener fails immediately instead of
     * waiting. Otherwise it is served at once if its index is already stored.
     */
    fun addListener(listener: NetlifySponsoredArticleListener){
        if(netlifyUrl.isEmpty()) {
            listener.onFail()
            return
        }
        listeners.add(listener)
        updateListeners()
    }

    fun removeListener(listener: NetlifySponsoredArticleListener){
        listeners.remove(listener)
    }

    private fun updateListeners() {
        var fetchedArticle: Pair<Article?, NetlifyArticle>?
        val iterator = listeners.listIterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            // A listener is removed once its entry is delivered, so it gets at most one onFetched;
            // listeners whose index is not stored yet keep waiting.
            fetchedArticle = fetchedArticles[listener.getIndex()]
            fetchedArticle?.apply {
                iterator.remove()
                listener.onFetched(first, second)
            }
        }
    }

    fun destroy() {
        // Only the request held in articleRequest is cancelled, which is the article request made
        // last.
        articleRequest?.cancel()
    }

    interface NetlifySponsoredArticleListener {
        fun onFetched(article: Article?, netlifyArticle: NetlifyArticle)

        fun onFail()

        fun getIndex(): Int
    }

    @StabilityInferred(parameters = 1)
    class NetlifyArticle(
        @JsonProperty("articletype")
        val articletype: String = "",
        @JsonProperty("articleID")
        val id: String = "",
        @JsonProperty("url")
        val url: String = "",
        @JsonProperty("imageUrl")
        val imageUrl: String = "",
        @JsonProperty("headline")
        val headline: String = "",
        @JsonProperty("sponsor")
        val sponsor: String = ""
    ) {

        fun getArticleType(): ArticleType {
            // Any articletype other than external-link, including a missing one that defaults to
            // empty, is treated as a normal article fetched by id.
            return when(articletype){
                "external-link" -> {
                    ArticleType.ExternalArticle
                }
                else -> {
                    ArticleType.Article
                }
            }
        }

        @StabilityInferred(parameters = 1)
        sealed class ArticleType{
            @StabilityInferred(parameters = 1)
            object Article: ArticleType()

            @StabilityInferred(parameters = 1)
            object ExternalArticle: ArticleType()
        }
    }
}
