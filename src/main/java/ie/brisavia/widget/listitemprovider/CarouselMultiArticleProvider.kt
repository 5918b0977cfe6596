/*
 * Renders a provider's articles as a Compose column, with a subsection header from the model above
 * a horizontally scrolling row of carousel cells in array order. Clicks on a cell go through
 * clickListener, which the host sets after construction and which is read at the moment of each
 * click. The scroll state is owned by the provider instance rather than by the composition.
 */
package ie.brisavia.widget.listitemprovider

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ie.brisavia.compose.components.CarouselArticleCell
import ie.brisavia.compose.components.SubsectionHeader
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.CarouselMultiArticleProviderModel
import ie.brisavia.model.generalconfig.provider.Provider

/**
 * Carousel multi article provider. Horizontal scrolling carousel view. Used for multi articles.
 */
class CarouselMultiArticleProvider(
        provider: Provider,
        articles: Array<Article>,
        section: Section,
        val model: CarouselMultiArticleProviderModel,
        feed: Feed,
        articlesStartingIndex: Int
) : ArticleProvider(
        provider,
        section,
        articles,
        feed,
        articlesStartingIndex
), ClickableArticleProvider {

    /**
     * While null, taps on cells are ignored.
     */
    override var clickListener: ((Article) -> Unit)? = null

    /**
     * Kept as a field instead of rememberScrollState, so the horizontal offset lasts as long as
     * this provider object is reused.
     */
    private val scrollState: ScrollState = ScrollState(0)

    @Composable
    override fun Content(modifier: Modifier) {
        // Looks up clickListener on every click, so a listener assigned after composition still
        // receives taps.
        val onArticleClick: (Article) -> Unit = { clickListener?.invoke(it) }
        // Shared by every cell: 8dp on each side makes a 16dp gap between neighbouring cells, plus
        // 16dp below the row.
        val articleCellModifier = Modifier
                .fillMaxHeight()
                .padding(start = 8.dp, end = 8.dp, bottom = 16.dp)
        Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            SubsectionHeader(model)
            Row(
                    modifier = Modifier
                            // Intrinsic height lets the cells fill the tallest one's height
                            .height(IntrinsicSize.Min)
                            .horizontalScroll(scrollState)
                            .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
            ) {
                // This 8dp spacer plus the first cell's 8dp start padding puts 16dp between the
                // row edge and the first cell, matching the gap between cells; the trailing spacer
                // does the same at the end.
                Spacer(Modifier.fillMaxHeight().width(8.dp))
                // With an empty array, only the header and the two spacers are drawn.
                for (article in articles) {
                    CarouselArticleCell(article, section, feed, onArticleClick, articleCellModifier)
                }
                Spacer(Modifier.fillMaxHeight().width(8.dp))
            }
        }
    }
}
