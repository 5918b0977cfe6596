/*
 * Applies end padding of the given shadow size to the Modifier it receives, as a
 * Modifier-to-Modifier function object.
 */
package ie.brisavia.compose.components

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class ArticleThumbnailShadowPadding(
    private val shadowSize: Dp,
) : Function1<Modifier, Modifier> {
    override fun invoke(conditional: Modifier): Modifier = conditional.padding(end = shadowSize)
}
