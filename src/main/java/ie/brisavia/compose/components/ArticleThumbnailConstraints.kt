/*
 * Pins the constrained child's bottom and start edges to the parent's, so it sits in the parent's
 * bottom-start corner.
 */
package ie.brisavia.compose.components

import androidx.constraintlayout.compose.ConstrainScope

object ArticleThumbnailConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            bottom.linkTo(constrainAs.parent.bottom)
            start.linkTo(constrainAs.parent.start)
        }
    }
}
