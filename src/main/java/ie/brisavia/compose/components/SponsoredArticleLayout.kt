/*
 * Performs placement by delegating to the measurer's performLayout on the given measurables.
 * with(measurer) brings that member extension on PlacementScope into reach.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE")

package ie.brisavia.compose.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

class SponsoredArticleLayout(
    private val measurer: Measurer,
    private val measurables: List<Measurable>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(measurer) {
            scope.performLayout(measurables)
        }
    }
}
