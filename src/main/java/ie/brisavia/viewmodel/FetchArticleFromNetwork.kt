/*
 * Queues a network-first request for an article list, then stores the first article on the view
 * model and publishes it, or publishes an error flag when no article arrives.
 */
package ie.brisavia.viewmodel

import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.ArticleList
import ie.brisavia.net.NetworkFirstRequest

internal suspend fun fetchArticleFromNetwork(articleUrl: String, model: SingleArticleFragmentViewModel) {
    val networkClient = AppStateManager.getInstance().networkClient
    // Set once an article arrives, so any later success or error callback leaves the shown article
    // and error flag untouched.
    var fetched = false
    networkClient.addToRequestQueue(
        NetworkFirstRequest<ArticleList>(
            url = articleUrl,
            listener = { response, _, _ ->
                if (!fetched) {
                    // A null response, a null list or an empty list falls through to the error
                    // branch; only the first article is used.
                    response?.articles?.firstOrNull()?.let { article ->
                        fetched = true
                        model.searchArticle?.fetchedArticle = article
                        model.article = article
                        model.articleMutableLiveData.setValue(model.article)
                        model.articleFetchErrorMutableLiveData.setValue(false)
                        if (!article.isCompetitionArticle) {
                            model.initialiseFromArticle()
                        }
                    }?: run {
                        model.articleFetchErrorMutableLiveData.setValue(true)
                    }
                }
            },
            errorResponseListener = {
                if (!fetched) {
                    model.articleFetchErrorMutableLiveData.setValue(true)
                }
            },
            clazz = ArticleList::class.java,
            cache = networkClient.cache
        )
    )
}
