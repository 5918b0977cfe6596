/*
 * Pins the start edge to the parent. It chooses the top anchor from ArticleCell.isSw: the parent
 * top when true, otherwise below headlineText. SponsoredByTopConstraints uses the opposite choice.
 */
package ie.brisavia.compose.components

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class HeadlineTopConstraints(
    private val headlineText: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            start.linkTo(constrainAs.parent.start)
            if (ArticleCell.isSw) {
                top.linkTo(constrainAs.parent.top)
            } else {
                top.linkTo(headlineText.bottom)
            }
        }
    }
}
