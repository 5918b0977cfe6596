/*
 * Lays out a section's articles as a vertical list of headline rows under a subsection header.
 * Each article becomes one full-width ArticleBody, drawn in array order. A tap on a row hands its
 * article to a clickListener that the caller assigns. There is no empty check, so the header still
 * appears when the array holds no articles.
 */
package ie.brisavia.widget.listitemprovider

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ie.brisavia.compose.components.ArticleBody
import ie.brisavia.compose.components.SubsectionHeader
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.HeadlineOnlyMultiArticleProviderModel
import ie.brisavia.model.generalconfig.provider.Provider

class HeadlineOnlyMultiArticleProvider(
    provider: Provider,
    articles: Array<Article>,
    section: Section,
    val model: HeadlineOnlyMultiArticleProviderModel,
    feed: Feed,
    articlesStartingIndex: Int
) : ArticleProvider(provider, section, articles, feed, articlesStartingIndex), ClickableArticleProvider  {

    /**
     * While this is null, tapping a row does nothing, because the invoke call below is null-safe.
     */
    override var clickListener: ((Article) -> Unit)? = null

    @Composable
    override fun Content(modifier: Modifier) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier.fillMaxWidth()
        ) {
            SubsectionHeader(model = model)
            // Every article in the array gets a row, with no cap on the count, and the 16dp
            // horizontal and 8dp vertical padding sits inside the clickable area.
            articles.forEach { article ->
                ArticleBody(article = article, section = section, modifier = Modifier
                    .fillMaxWidth()
                    .clickable { clickListener?.invoke(article) }
                    .padding(horizontal = 16.dp, vertical = 8.dp), configFeed = feed)
            }
        }
    }

}
