/*
 * Holds reusable composable lambdas for article cells and a section page. Two of them are
 * image-content slots for a subcompose async image: they show the loaded image once the painter
 * reports success and a thumbnail placeholder otherwise. The rest render grid, carousel, large and
 * standard cells, thumbnails and an article body, each fed by getArticle, getSection and a default
 * Feed. One renders Error.
 */
package ie.brisavia.compose.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope
import ie.brisavia.model.generalconfig.Feed

object `ComposableSingletons$ArticleCellKt` {
    /**
     * collectAsState subscribes to the painter's state, so the slot recomposes when loading
     * finishes; every state other than Success, including loading and failure, shows
     * ThumbnailPlaceholder.
     */
    internal val lambda_1: @Composable (SubcomposeAsyncImageScope.() -> Unit) = {
        if (painter.state.collectAsState().value is AsyncImagePainter.State.Success) {
            SubcomposeAsyncImageContent()
        } else {
            ThumbnailPlaceholder()
        }
    }

    /**
     * Same logic as lambda_1, but a separate value, so editing one leaves the other unchanged.
     */
    internal val lambda_2: @Composable (SubcomposeAsyncImageScope.() -> Unit) = {
        if (painter.state.collectAsState().value is AsyncImagePainter.State.Success) {
            SubcomposeAsyncImageContent()
        } else {
            ThumbnailPlaceholder()
        }
    }

    /**
     * A 1000.dp width with isSwUpsell set to true renders the grid cell in its upsell form at a
     * wide size.
     */
    internal val lambda_3: @Composable () -> Unit = {
        GridArticleCell(
            article = getArticle(),
            feedSection = getSection(),
            feedGeneralConfig = Feed(),
            isLargeListItem = false,
            modifier = Modifier.width(1000.dp),
            isSwUpsell = true,
        )
    }

    /**
     * Omits isSwUpsell, so the cell's default applies, inside a fixed 300.dp square.
     */
    internal val lambda_4: @Composable () -> Unit = {
        GridArticleCell(
            article = getArticle(),
            feedSection = getSection(),
            feedGeneralConfig = Feed(),
            isLargeListItem = false,
            modifier = Modifier.size(300.dp),
        )
    }

    internal val lambda_5: @Composable () -> Unit = {
        CarouselArticleCell(
            article = getArticle(),
            feedSection = getSection(),
            feedGeneralConfig = Feed(),
            onBookmarkClick = {},
        )
    }

    internal val lambda_6: @Composable () -> Unit = {
        LargeArticleCell(
            article = getArticle(),
            feedSection = getSection(),
            feedGeneralConfig = Feed(),
            isSwFeed = false,
            onBookmarkClick = {},
        )
    }

    internal val lambda_7: @Composable () -> Unit = {
        StandardArticleCell(
            article = getArticle(),
            feedSection = getSection(),
            feedGeneralConfig = Feed(),
            isLargeListItem = false,
            onBookmarkClick = {},
        )
    }

    /**
     * isSwFeed reads ArticleCell.isSw, so this thumbnail follows that value rather than a fixed
     * flag.
     */
    internal val lambda_8: @Composable () -> Unit = {
        ArticleThumbnail(
            article = getArticle(),
            feedSection = getSection(),
            modifier = Modifier.width(300.dp),
            isLarge = true,
            isSwFeed = ArticleCell.isSw,
        )
    }

    /**
     * Leaves isLarge and isSwFeed at their defaults.
     */
    internal val lambda_9: @Composable () -> Unit = {
        ArticleThumbnail(
            article = getArticle(),
            feedSection = getSection(),
            modifier = Modifier.size(300.dp),
        )
    }

    internal val lambda_10: @Composable () -> Unit = {
        ArticleBody(
            article = getArticle(),
            feedSection = getSection(),
        )
    }
}

object `ComposableSingletons$SectionPageKt` {
    /**
     * Calls Error with no arguments.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Error()
    }
}
