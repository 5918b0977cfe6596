package ie.brisavia.widget.listitemprovider

import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider

/**
 * Article views provider.
 *
 * Base implementation for different types of article views.
 */
abstract class ArticleProvider(
        provider: Provider,
        section: Section,
        open val articles: Array<Article>,
        feed: Feed,
        val articlesStartingIndex: Int,
        val articlesEndingIndex: Int = articlesStartingIndex + articles.size
) : ListItemProvider(provider, section, feed)
