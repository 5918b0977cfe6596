/*
 * Builds the composable body of a ConstraintLayout that shows an optional sponsor label to the
 * left of a headline. Each composition sets contentTracker, switches compositionSource from
 * Unknown to Content, resets the scope and creates fresh references for both texts. After the
 * composition is applied, it stores the scope in start and end and signals channel when either
 * held a different value.
 */
package ie.brisavia.compose.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope

import ie.brisavia.theme.AppTheme
import ie.brisavia.util.conditional

import kotlinx.coroutines.channels.Channel

internal fun getArticleCellConstraintLayoutContent(
    contentTracker: MutableState<Unit?>,
    compositionSource: Ref<CompositionSource>,
    scope: ConstraintLayoutScope,
    start: MutableState<Any>,
    end: MutableState<Any>,
    sponsor: String?,
    headline: String,
    channel : Channel<Unit>
) =
    @Composable {
        // Signals that the layout content has been (re)composed
        contentTracker.value = Unit
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears what the scope held from the previous pass, so createRefs below starts from a
        // reset scope on every recomposition.
        scope.reset()
        val (articleCellSponsorLocal, articleCellHeadline) = scope.createRefs()
        // A null or blank sponsor emits no label, yet the headline still anchors its start to
        // articleCellSponsorLocal.end.
        sponsor?.let { sponsorLocal ->
            if (sponsorLocal.isNotBlank()) {
                Text(
                    text = if (ArticleCell.isSw) sponsorLocal.uppercase() else sponsorLocal,
                    modifier = with(scope) {
                        Modifier.constrainAs(articleCellSponsorLocal) {
                            top.linkTo(parent.top)
                            this.end.linkTo(articleCellHeadline.start)
                        }
                    }
                        .conditional(ArticleCell.isSw) {
                            padding(bottom = 2.dp)
                        }
                        .conditional(!ArticleCell.isSw) {
                            padding(bottom = 5.dp)
                        },
                    color = AppTheme.am.newsCellSponsoredTextColor,
                    fontSize = getSectionIndicatorFontSize(),
                    fontFamily = AppTheme.am.newsCellSectionFont
                )
            }
        }
        Text(text = headline,
            modifier = with(scope) {
                Modifier.constrainAs(articleCellHeadline) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    this.start.linkTo(
                        anchor = articleCellSponsorLocal.end, margin = 4.dp
                    )
                }
            },
            color = AppTheme.am.newsCellHeadlineColor,
            fontSize = getArticleBodyFontSize(false),
            fontFamily = AppTheme.am.newsCellHeadlineFont)


        // Runs after each applied composition; the inequality checks keep unchanged scopes from
        // sending again, and trySend never suspends, so a send the channel cannot take is dropped.
        SideEffect {
            if (start.value != scope) {
                start.value = scope
                channel.trySend(Unit)
            }
            if (end.value != scope) {
                end.value = scope
                channel.trySend(Unit)
            }
        }
    }
