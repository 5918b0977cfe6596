/*
 * Constraint block that pins an item's top and end edges to the matching parent edges.
 */
package ie.brisavia.compose.components

import androidx.constraintlayout.compose.ConstrainScope

object ArticleThumbnailTopEndConstraint : Function1<ConstrainScope, Unit> { // end, top
    override fun invoke(p1: ConstrainScope) {
        p1.top.linkTo(p1.parent.top)
        p1.end.linkTo(p1.parent.end)
    }
}
