package ie.brisavia.util

import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.widget.listitemprovider.ArticleProvider
import ie.brisavia.widget.listitemprovider.ListItemProvider
import ie.brisavia.widget.listitemprovider.SponsoredArticleProvider

object ArticleListUtils {
    private const val TAG = "ArticleListUtils"

    /**
     * Keeps the first article for each id and keeps the input order: ids a,b,a,c give a,b,c. A
     * non-null feed flag decides on its own. The section flag counts only when the feed or its
     * flag is null.
     */
    @JvmStatic
    fun normalizeArticleList(
        articles: ArrayList<Article>,
        feed: Feed?,
        section: Section?
    ): ArrayList<Article> {
        // Returns the same list instance, not a copy, whenever it is left unchanged.
        if (articles.isEmpty()) return articles
        // First check if the feed identifies if based on whether or not deduplication is required
        if (feed?.disableDeduplication != null) {
            // A feed flag of false still deduplicates, even if the section disables it.
            if (feed.disableDeduplication == true) return articles
        } else if (section != null && section.disableDeduplication == true) {
            return articles
        }
        val result = ArrayList<Article>()
        val articleTracker = ArrayList<String>()
        articles.forEach { article ->
            if (!articleTracker.contains(article.id)) {
                result.add(article)
                articleTracker.add(article.id)
            }
        }
        return result
    }

    /**
     * Drops new articles whose id already appears in existingArticles. Duplicates inside
     * newArticles are kept: new a,a,b against existing b gives a,a.
     */
    @JvmStatic
    fun deduplicateArticles(
        newArticles: ArrayList<Article>,
        existingArticles: ArrayList<Article>,
        feed: Feed?,
        section: Section?
    ): ArrayList<Article> {
        // Check if either is empty
        if ((newArticles.size == 0) || (existingArticles.size == 0)) return newArticles
        // Check if the feed specifies whether or not deduplication is required
        if (feed?.disableDeduplication != null) {
            // Same precedence as normalizeArticleList: a non-null feed flag overrides the section.
            if (feed.disableDeduplication == true) return newArticles
        } else if (section != null && section.disableDeduplication == true) {
            return newArticles
        }

        val result = ArrayList<Article>()
        for (newArticle in newArticles) {
            val found = existingArticles.any { existingArticle ->
                (newArticle.id == existingArticle.id)
            }
            if (!found) {
                result.add(newArticle)
            }
        }
        return result
    }

    /**
     * Extracts all article objects from a collection of ListItemProviders,
     * filtering out competition articles and optionally sponsored articles.
     *
     * @param providers The collection of ListItemProviders to extract articles from
     * @param excludeSponsored Whether to exclude sponsored articles from the result
     * @return An ArrayList of Article objects
     */
    fun extractArticlesFromList(
        providers: Collection<ListItemProvider>,
        excludeSponsored: Boolean
    ): ArrayList<Article> {
        // Competition articles are dropped from both provider kinds, and the order of providers is
        // kept.
        val result = ArrayList<Article>()

        providers.forEach { provider ->
            when (provider) {
                is ArticleProvider -> {
                    provider.articles.forEach { article ->
                        // Skip competition articles
                        if (!article.isCompetitionArticle) {
                            result.add(article)
                        }
                    }
                }
                is SponsoredArticleProvider -> {
                    // Include sponsored articles if not excluded
                    if (!excludeSponsored) {
                        // A sponsored provider with no article adds nothing.
                        provider.article?.let { sponsoredArticle ->
                            if (!sponsoredArticle.isCompetitionArticle) {
                                result.add(sponsoredArticle)
                            }
                        }
                    }
                }
                else -> { /* Ignore other provider types */ }
            }
        }

        return result
    }
}
