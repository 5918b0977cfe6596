/*
 * Lays out a section's articles as a grid, with taps passed on to a clickListener that the caller
 * assigns. Content first draws the subsection header. When model.firstRowIsMultiColumn is set, it
 * takes the first article off a copy of the array and draws it as one full-width cell. It then
 * cuts the remaining articles into rows whose width comes from an integer resource. Each cell
 * calls clickListener through articleClicked.
 */
package ie.brisavia.widget.listitemprovider

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

import ie.brisavia.isSw
import ie.brisavia.compose.components.GridArticleCell
import ie.brisavia.compose.components.SubsectionHeader
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.GridMultiArticleProviderModel
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.util.conditional

class GridMultiArticleProvider(
    provider: Provider,
    articles: Array<Article>,
    section: Section,
    val model: GridMultiArticleProviderModel,
    feed: Feed,
    articlesStartingIndex: Int
) : ArticleProvider(provider, section, articles, feed, articlesStartingIndex), ClickableArticleProvider {

    /**
     * Stays null until the caller sets it, and while it is null a tap does nothing.
     */
    override var clickListener: ((Article) -> Unit)? = null

    @Composable
    override fun Content(modifier: Modifier) {
        // With no articles nothing is drawn at all, not even the subsection header.
        if (articles.isEmpty()) return

        // toMutableList makes a new list, so removing the lead article below leaves the articles
        // array untouched for later recompositions.
        val articlesList = articles.toMutableList()

        val articleClicked = { article: Article ->
            clickListener?.invoke(article)
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier.fillMaxWidth()
        ) {
            SubsectionHeader(model = model)
            // The column count is a resource, so it can change with device configuration, and
            // chunked below needs it to be positive.
            val columnCount = LocalContext.current.resources.getInteger(R.integer.grid_provider_items_per_row)

            if (model.firstRowIsMultiColumn) {
                // Example: with 7 articles and 3 columns, article 0 is drawn full width here and
                // the other 6 fill two complete rows.
                articlesList.removeFirstOrNull()?.let { article ->
                    GridArticleCell(
                        article,
                        section,
                        feed,
                        false,
                        modifier = Modifier
                            .clickable { articleClicked(article) }
                            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                        true
                    )
                }
            }

            // Without a full-width lead, 7 articles and 3 columns give rows of 3, 3 and 1
            // articles.
            val rows: List<List<Article>> = articlesList.chunked(columnCount)
            rows.forEach { article ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
                        .conditional(!model.firstRowIsMultiColumn) {
                            // Rows get top padding only when no full-width cell sits above them,
                            // because that cell already carries its own 8dp top padding.
                            padding(top = 8.dp)
                        },
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top,
                ) {

                    // The loop runs to columnCount and not to the row's size, so a short final row
                    // is filled with Spacers. Example: a row holding 1 of 3 articles gets one cell
                    // and two Spacers of equal weight, which keeps its cell as wide as the cells
                    // above it.
                    for (i in 0 until columnCount) {
                        val currentArticle = article.getOrNull(i)

                        if (currentArticle == null)
                            Spacer(modifier = Modifier.weight(1f))
                        else GridArticleCell(
                            currentArticle,
                            section,
                            feed,
                            false,
                            modifier = Modifier
                                .weight(1f)
                                .conditional(!isSw()) {
                                    // Cells get rounded corners only when isSw() returns false.
                                    clip(RoundedCornerShape(6.dp))
                                }
                                .clickable(interactionSource = null, indication = null) {
                                    // Passing a null indication means grid cells show no ripple,
                                    // unlike the full-width cell, which uses the default
                                    // clickable.
                                    articleClicked(currentArticle)
                                },
                            false
                        )

                    }
                }
            }
        }

    }

}
