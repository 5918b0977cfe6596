/*
 * Composes the content of a sponsored-article constraint layout: an optional offset background box
 * and an async thumbnail image. Composing first marks content as present and records the
 * composition source. It then resets the scope. After composition, a side effect snapshots the
 * resulting constraints through ConstraintSetUpdate, using the shared start, end and channel.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE")

package ie.brisavia.compose.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.request.ImageRequest
import coil3.request.crossfade
import ie.brisavia.theme.AppTheme
import ie.brisavia.util.conditional
import kotlinx.coroutines.channels.Channel

class SponsoredArticleConstraintContent(
    private val contentTracker: MutableState<Unit?>,
    private val compositionSource: Ref<CompositionSource?>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val includeShadows: Boolean,
    private val shadowSize: Dp,
    private val context: Context,
    private val thumbnailUrl: String,
    private val shouldCrop: Boolean,
) {
    @Composable
    operator fun invoke() {
        // Writing the state records that content has been composed on this pass.
        contentTracker.value = Unit
        // Only the Unknown source is upgraded to Content; any other recorded source is left
        // unchanged.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears constraints left from the previous pass before the children below register their
        // own.
        scope.reset()
        // The box is padded at start and top, while the image is padded at end and bottom. With a
        // 4 dp shadowSize, a 4 dp strip of the box shows past the image's bottom and end edges.
        if (includeShadows) {
            // Shadow box offset behind the thumbnail
            Box(
                modifier =
                    Modifier
                        .padding(start = shadowSize, top = shadowSize)
                        .fillMaxSize()
                        .background(AppTheme.am.newsCellThumbnailBorderColor),
                contentAlignment = Alignment.TopStart,
            ) {}
        }
        SubcomposeAsyncImage(
            model =
                ImageRequest
                    .Builder(context)
                    .data(thumbnailUrl)
                    .crossfade(true)
                    .build(),
            contentDescription = null,
            modifier =
                Modifier
                    .conditional(
                        condition = includeShadows,
                        modifier = { padding(end = shadowSize, bottom = shadowSize) },
                    ).fillMaxSize()
                    .clipToBounds(),
            contentScale = if (shouldCrop) ContentScale.Crop else ContentScale.FillBounds,
        ) {
            SubcomposeAsyncImageContent()
        }
        // remember is keyed on scope and channel, so one ConstraintSetUpdate is reused until
        // either changes. SideEffect runs it after each successful composition.
        SideEffect(remember(scope, channel) { ConstraintSetUpdate(scope, start, end, channel) })
    }
}
