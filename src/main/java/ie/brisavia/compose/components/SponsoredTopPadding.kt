/*
 * Appends a fixed 5 dp top padding to any Modifier passed in.
 */
package ie.brisavia.compose.components

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SponsoredTopPadding : Function1<Modifier, Modifier> {
    override fun invoke(conditional: Modifier): Modifier = conditional.padding(top = 5.dp)
}
