/*
 * Appends a fixed 2 dp bottom padding to any Modifier it receives and keeps no state.
 */
package ie.brisavia.compose.components

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SponsoredBottomPadding : Function1<Modifier, Modifier> {
    override fun invoke(conditional: Modifier): Modifier = conditional.padding(bottom = 2.dp)
}
