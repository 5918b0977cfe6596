/*
 * Appends a fixed 16 dp start padding to any Modifier it receives and holds no state.
 */
package ie.brisavia.compose.components

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ArticleThumbnailStartPadding : Function1<Modifier, Modifier> {
    override fun invoke(conditional: Modifier): Modifier = conditional.padding(start = 16.dp)
}
