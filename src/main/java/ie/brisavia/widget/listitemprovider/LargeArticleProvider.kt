/*
 * Draws one optional article as a large cell and reports taps to an optional listener. The article
 * is handed to ArticleProvider as a one-element array, or an empty array when null. In that null
 * case Content draws nothing.
 */
package ie.brisavia.widget.listitemprovider

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import ie.brisavia.compose.components.LargeArticleCell
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider

class LargeArticleProvider(
    provider: Provider,
    val article: Article?,
    section: Section,
    val config: AppConfig,
    feed: Feed,
    articlesStartingIndex: Int
) : ArticleProvider(
    provider,
    section,
    article?.let { arrayOf(it) } ?: emptyArray(),
    feed,
    articlesStartingIndex
), ClickableArticleProvider {

    override var clickListener: ((Article) -> Unit)? = null
    // Read from the feed once, when the provider is built.
    private var mHideSectionLabel: Boolean = feed.hideArticleSectionLabels

    @Composable
    override fun Content(modifier: Modifier) {
        article?.let {
            LargeArticleCell(
                modifier = modifier,
                article = it,
                section = section,
                configFeed = feed,
                hideSectionLabel = mHideSectionLabel
            ) {
                // Passes the tapped article back; with no listener set, the tap does nothing.
                clickListener?.invoke(it)
            }
        }
    }
}
