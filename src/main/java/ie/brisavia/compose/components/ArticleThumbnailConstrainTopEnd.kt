/*
 * Modifier transform that binds the given reference inside the given ConstraintLayoutScope and
 * applies ArticleThumbnailTopEndConstraint, placing the item at its parent's top-end corner.
 */
package ie.brisavia.compose.components

import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope

class ArticleThumbnailConstrainTopEnd(
    private val scope: ConstraintLayoutScope,
    private val reference: ConstrainedLayoutReference,
) : Function1<Modifier, Modifier> {
    override fun invoke(p1: Modifier): Modifier {
        // constrainAs is a member of the layout scope, so it can only be reached inside
        // with(scope).
        return with(scope) {
            p1.constrainAs(
                reference,
                ArticleThumbnailTopEndConstraint
            )
        }
    }
}
