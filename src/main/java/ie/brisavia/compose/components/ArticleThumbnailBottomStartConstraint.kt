/*
 * Constraint block that pins an item's bottom and start edges to the matching parent edges.
 */
package ie.brisavia.compose.components

import androidx.constraintlayout.compose.ConstrainScope

object ArticleThumbnailBottomStartConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(p1: ConstrainScope) {
        p1.bottom.linkTo(p1.parent.bottom)
        p1.start.linkTo(p1.parent.start)
    }
}
