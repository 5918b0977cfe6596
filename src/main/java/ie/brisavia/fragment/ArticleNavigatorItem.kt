package ie.brisavia.fragment

import ie.brisavia.model.article.Article

/**
 * Class defining the different items (articles, search articles and ads) we can return
 */
sealed class ArticleNavigatorItem {
    /**
     * Sealed, so an exhaustive when over items must handle all three kinds.
     */
    class ArticleItem(val article: Article) : ArticleNavigatorItem()
    class AdItem(val number: Int) : ArticleNavigatorItem()
    class SearchArticleItem(val searchArticle: SearchFragmentViewModel.SearchArticle) : ArticleNavigatorItem()
}
