/*
 * Applies end and bottom padding of the shadow size to a Modifier. This matches the conditional
 * padding on the sponsored thumbnail image.
 */
package ie.brisavia.compose.components

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class SponsoredArticleShadowPadding(
    private val shadowSize: Dp,
) : Function1<Modifier, Modifier> {
    override fun invoke(conditional: Modifier): Modifier = conditional.padding(end = shadowSize, bottom = shadowSize)
}
