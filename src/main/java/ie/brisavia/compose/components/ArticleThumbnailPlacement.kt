/*
 * Placement block that hands the given measurables to the Measurer to position; performLayout is a
 * Measurer member acting on the placement scope, so it is reached through with(measurer).
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE")

package ie.brisavia.compose.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

class ArticleThumbnailPlacement(
    private val measurer: Measurer,
    private val measurables: List<Measurable>,
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(p1: Placeable.PlacementScope) {
        with(measurer) { p1.performLayout(measurables) }
    }
}
