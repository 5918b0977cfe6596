/*
 * Draws an article thumbnail inside a ConstraintLayout: an optional shadow box, the cropped image
 * loaded from thumbnailUrl, an article-type and video-duration badge, and an optional uppercase
 * section label. Each composition resets the shared scope, creates fresh references, emits the
 * children with their constraints, then schedules ArticleThumbnailSetAction as a side effect so
 * the constraint set built in that pass is recorded into start and end or sent on the channel. The
 * badge corner depends on ArticleCell.isSw: top-end when true, bottom-start otherwise.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE")

package ie.brisavia.compose.components

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.request.ImageRequest
import coil3.request.crossfade

import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.theme.AppTheme
import ie.brisavia.util.conditional

import kotlinx.coroutines.channels.Channel

class ArticleThumbnailConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<@JvmSuppressWildcards RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val includeShadows: Boolean,
    private val shadowSize: Dp,
    private val context: Context,
    private val thumbnailUrl: String,
    private val article: Article,
    private val section: Section,
    private val includeSectionLabel: Boolean,
    private val sectionNameOverride: String?,
    private val includeSectionLabelPadding: Boolean,
) {
    @Composable
    operator fun invoke() {
        // Unit is written to the shared tracker on every run; whether readers are invalidated
        // depends on that state's equality policy.
        contentTracker.value = Unit
        // Only a source still at Unknown is switched to Content; a value already set is left
        // alone.
        if (compositionSource.value === CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears the previous pass's layout state before new references are created for this pass.
        scope.reset()
        // imageRef ends up attached to the type/duration badge, not to the image; labelRef is
        // attached to the section label.
        val (imageRef, labelRef) = scope.createRefs()

        // The box is inset at start and top while the image is inset at end and bottom, so with
        // shadowSize 4.dp the box shows as a 4.dp strip along the image's end and bottom edges.
        if (includeShadows) {
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(
                        start = shadowSize,
                        top = shadowSize,
                        end = 0.dp,
                        bottom = 0.dp
                    )
                    .background(AppTheme.am.newsCellThumbnailBorderColor),
                contentAlignment = Alignment.TopStart
            ) {

            }
        }

        // Crop fills the bounds and cuts the overflow; a null description marks the image as
        // decorative. The padding object is remembered per shadowSize, so recompositions with the
        // same size reuse one instance.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(context)
                .data(thumbnailUrl)
                .crossfade(true)
                .build(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .conditional(
                    includeShadows,
                    remember(shadowSize) { ArticleThumbnailConditionalPadding(shadowSize) }
                )
                .fillMaxSize()
        ) {
            SubcomposeAsyncImageContent()
        }

        // The two isSw conditionals exclude each other, so exactly one constrainAs applies. With
        // shadows the badge also moves by shadowSize on both axes, e.g. 4.dp toward the end and
        // 4.dp down, matching the image's shadow offset.
        ArticleTypeAndVideoDuration(
            articleTypeIcon = getArticleTypeIcon(
                article = article
            ),
            videoDuration = getArticleDuration(article, section),
            modifier = Modifier
                .conditional(
                    ArticleCell.isSw,
                    ArticleThumbnailConstrainTopEnd(scope, imageRef)
                )
                .conditional(
                    !ArticleCell.isSw,
                    ArticleThumbnailConstrainBottomStart(scope, imageRef)
                )
                .conditional(includeShadows) { offset(shadowSize, shadowSize) }
        )

        if (includeSectionLabel) {
            // Falls back in order: explicit override, the article's closest section name, the
            // given section's name, then empty.
            val thisSectionNameOverride = sectionNameOverride
                ?: article.closestSection?.categoryName
                ?: section.categoryName
                ?: ""

            // An empty or whitespace-only name draws no label at all.
            if (thisSectionNameOverride.isNotBlank()) {
                Text(
                    text = thisSectionNameOverride.uppercase(),
                    modifier = with(scope) {
                        // Outer padding and offset come before constrainAs and background, so the
                        // 5.dp margin stays transparent while the blue background and inner 5.dp
                        // by 2.dp padding wrap only the text.
                        Modifier
                            .conditional(includeSectionLabelPadding) {
                                padding(start = 5.dp, end = 5.dp, bottom = 5.dp)
                            }
                            .conditional(includeShadows) {
                                offset(shadowSize, shadowSize)
                            }
                            .constrainAs(labelRef) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                            }
                            .background(AppTheme.am.swBlue)
                            .padding(horizontal = 5.dp, vertical = 2.dp)
                    },
                    color = Color.White,
                    fontSize = 18.sp,
                    fontFamily = AppTheme.am.newsCellSectionFont,
                )
            }
        }

        // Keyed on scope and channel only; the instance built first keeps the start and end
        // holders it captured.
        val setAction = remember(scope, channel) {
            ArticleThumbnailSetAction(scope, start, end, channel)
        }
        // SideEffect runs after each successful composition, so the snapshot is taken once this
        // pass's constraints have all been declared.
        SideEffect(setAction)
    }
}
