/*
 * Modifier transform that insets content by shadowSize at end and bottom only, leaving start and
 * top at zero, so the shadow box behind can show along those edges.
 */
package ie.brisavia.compose.components

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ArticleThumbnailConditionalPadding(
    private val shadowSize: Dp
) : Function1<Modifier, Modifier> {
    override fun invoke(it: Modifier): Modifier {
        return it.padding(
            start = 0.dp,
            top = 0.dp,
            end = shadowSize,
            bottom = shadowSize
        )
    }
}
