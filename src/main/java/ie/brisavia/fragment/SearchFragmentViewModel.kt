/*
 * Runs an article search against a URL template from the app config and publishes the outcome
 * through uiState. performSearch cancels the previous request, fills the template's placeholders
 * from the query and the device type, and queues a Volley StringRequest. Both of that request's
 * callbacks go to handleNetworkResponse, which maps the JSON under data.search into the nested
 * data classes through parseSearchResponse and then sets DisplayResults or Error. A successful
 * parse also reports analytics.
 */
package ie.brisavia.fragment

import android.app.Application
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.android.volley.toolbox.StringRequest
import com.dratarel.agno.agnoplayer.R
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.core.JsonProcessingException
import ie.brisavia.isSw
import ie.brisavia.urlEncodeParam
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.tracking.AnalyticsWrapper
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.JSONUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SearchFragmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts at None and stays there until a search gets past its config checks.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.None)
    val uiState: StateFlow<UiState> = _uiState

    var searchQuery: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Kept so the next performSearch can cancel a request still in flight, and a late response for
     * an older query does not overwrite the newer state.
     */
    private var currentRequest: StringRequest? = null
    /**
     * This job only queues the request, so cancelling it cannot stop a request already queued.
     * That is why currentRequest is cancelled as well.
     */
    private var searchJob: Job? = null

    var trackedSectionView: Boolean = false

    /**
     * Every constructor parameter of these classes has a default, so Kotlin also generates a
     * no-argument constructor for Jackson to build them with.
     */
    data class SourceSet(
        val height: Int = 0,
        val key: String = "",
        val url: String = "",
        val width: Int = 0
    )

    data class TeaserImage(
        val url: String = "",
        val sourceSets: List<SourceSet> = emptyList()
    )

    data class Teaser(
        val title: String = "",
        val label: String = "",
        val category: String = "",
        val teaserImage: TeaserImage = TeaserImage()
    )

    data class Section(
        val name: String = "",
        val brand: String = "",
        val type: String = "",
        val sequence: Int = 0
    )

    class Keyword

    data class SearchArticle(
        val id: String = "",
        val articleBrand: String = "",
        val teaserVideoId: String = "",
        val relativeUrl: String = "",
        val webcmsId: String = "",
        val articleType: String = "",
        val title: String = "",
        val subLabel: String = "",
        val premium: Boolean = false,
        val publishedAt: String = "",
        val sections: List<Section> = emptyList(),
        val keywords: List<Keyword> = emptyList(),
        val teaser: Teaser = Teaser(),
        @JsonIgnore
        var fetchedArticle: Article? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this()

        override fun writeToParcel(parcel: Parcel, flags: Int) {}

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SearchArticle> {
            override fun createFromParcel(parcel: Parcel): SearchArticle {
                return SearchArticle(parcel)
            }

            override fun newArray(size: Int): Array<SearchArticle?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class PageInfo(
        val endCursor: String = "",
        val hasNextPage: Boolean = false
    )

    data class SearchResponse(
        val totalCount: Int = 0,
        val pageInfo: PageInfo? = null,
        val articles: List<SearchArticle> = emptyList()
    )

    sealed class UiState {
        data object None : UiState()
        data object Loading : UiState()
        data class DisplayResults(
            val query: String,
            val articles: List<SearchArticle>
        ) : UiState()

        /**
         * The query travels with the message so the screen can tell which search failed.
         */
        data class Error(val error: String, val query: String) : UiState()
    }

    fun updateSearchQuery(newQuery: String) {
        searchQuery.value = newQuery
    }

    @Throws(JsonProcessingException::class)
    private fun parseSearchResponse(json: String): SearchResponse {
        val mapper = JSONUtils.mapper
        // path() returns a missing node instead of null, so absent keys give a totalCount of 0 and
        // no edges rather than throwing.
        val dataNode = mapper.readTree(json).path("data").path("search")

        val totalCount = dataNode.path("totalCount").asInt()
        val pageInfo = mapper.treeToValue(dataNode.path("pageInfo"), PageInfo::class.java)
        val edges = dataNode.path("edges")

        // An edge whose node cannot be mapped throws, and that fails the whole parse.
        val articles = edges.map { edge ->
            val node = edge.path("node")
            mapper.treeToValue(node, SearchArticle::class.java)
        }

        return SearchResponse(totalCount, pageInfo, articles)
    }

    /**
     * A null response is how the Volley error listener reports a failure.
     */
    private fun handleNetworkResponse(response: String?, query: String) {
        if (response == null) {
            _uiState.value = UiState.Error("Error fetching search results!", query)
        } else {
            // runCatching turns any parse exception into null, which leads to the Error branch
            // below.
            val searchResponse = runCatching {
                parseSearchResponse(response)
            }.getOrNull()

            if (searchResponse != null) {
                _uiState.value = UiState.DisplayResults(query, searchResponse.articles)

                // Without a search section the method returns early. The results are already
                // displayed, and only the analytics calls are skipped.
                val searchSection = SearchFragment.getSearchSection() ?: return
                val hasResults = searchResponse.articles.isNotEmpty()

                FirebaseAnalyticsManager.getInstance(getApplication<Application>().applicationContext)
                    .trackViewSearchResult(query, hasResults, searchSection)

                AnalyticsWrapper.trackSectionView(
                    searchSection,
                    getApplication<Application>().applicationContext,
                    query,
                    hasResults.toString()
                )
            } else {
                _uiState.value = UiState.Error("Error fetching search results!", query)
            }
        }
    }

    fun performSearch(query: String, context: Context) {
        // Cancellation happens before the config checks, so a stale request is dropped even when
        // this call returns early.
        currentRequest?.cancel()
        searchJob?.cancel()

        // With no config or a blank URL the method returns quietly, and uiState keeps its previous
        // value rather than showing Loading.
        val appConfig = AppStateManager.getInstance().appConfig.value ?: return
        val searchApiUrl = appConfig.searchApiUrl
        if (searchApiUrl.isNullOrBlank()) return

        _uiState.value = UiState.Loading

        // Crop mode and image sizes depend on the device type
        val cropsMode = when {
            // For example, a tablet that is not sw gets LANDSCAPE with 204x204 phone sizes. A
            // plain phone gets SQUARE with 204x204, and an sw device gets LANDSCAPE with 246x184.
            // The tablet sizes are always 428x286.
            isSw() || context.resources.getBoolean(R.bool.is_tablet) -> "LANDSCAPE"
            else -> "SQUARE"
        }
        val phoneWidth = if (isSw()) 246 else 204
        val phoneHeight = if (isSw()) 184 else 204
        val tabletWidth = 428
        val tabletHeight = 286

        // Only the query is URL-encoded; the other substituted values are digits or fixed words.
        val queryEncoded = urlEncodeParam(query)
        // Each literal placeholder is replaced wherever it appears, and a placeholder missing from
        // the template is simply skipped.
        val replacedUrl = searchApiUrl
            .replace("{search}", queryEncoded)
            .replace("{cropsMode}", cropsMode)
            .replace("{phone-width}", phoneWidth.toString())
            .replace("{phone-height}", phoneHeight.toString())
            .replace("{tablet-width}", tabletWidth.toString())
            .replace("{tablet-height}", tabletHeight.toString())

        val stringRequest = StringRequest(
            replacedUrl,
            { response -> handleNetworkResponse(response, query) },
            { handleNetworkResponse(null, query) }
        ).apply {
            // Turning caching off means that repeating a query fetches fresh results.
            setShouldCache(false)
        }

        currentRequest = stringRequest

        searchJob = viewModelScope.launch {
            AppStateManager.getInstance().networkClient.addToRequestQueue(stringRequest)
        }
    }
}
