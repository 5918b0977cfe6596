/*
 * Returns a placement lambda that, during the placement pass, lets measurer place the given
 * measurables through performLayout.
 */
package ie.brisavia.compose.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

internal fun getArticleCellConstraintLayoutPlacement(
    measurer: Measurer, measurables: List<Measurable>
) =
    { scope: Placeable.PlacementScope ->
        with(measurer) {
            scope.performLayout(measurables)
        }
    }
