/*
 * Wraps a fixed set of article-cell display settings in a two-argument function object; each call
 * renders ArticleCellView with those same stored values, passing the Composer on as it and the Int
 * as changed. No field is ever reassigned, so repeated calls draw the same cell.
 */
package ie.brisavia.compose.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section

/**
 * Each constructor value maps one-to-one onto the same-named ArticleCellView parameter.
 */
class ArticleCellContentLambda(
    private val article: Article,
    private val section: Section,
    private val thisImageModifier: Modifier,
    private val feed: Feed,
    private val showHeadline: Boolean,
    private val showSummary: Boolean,
    private val headlineFontColor: Color?,
    private val showDate: Boolean,
    private val dateFontColor: String,
    private val numberOfSummaryLines: Int,
    private val previousDateHash: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The Int is not read here; its meaning is whatever ArticleCellView gives its changed
     * parameter.
     */
    override fun invoke(p1: Composer, p2: Int) {
        ArticleCellView(
            article = article,
            section = section,
            thisImageModifier = thisImageModifier,
            feed = feed,
            showHeadline = showHeadline,
            showSummary = showSummary,
            headlineFontColor = headlineFontColor,
            showDate = showDate,
            dateFontColor = dateFontColor,
            numberOfSummaryLines = numberOfSummaryLines,
            previousDateHash = previousDateHash,
            it = p1,
            changed = p2
        )
    }
}
