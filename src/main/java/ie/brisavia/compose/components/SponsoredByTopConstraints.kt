/*
 * Pins the start edge to the parent. It picks the top anchor from ArticleCell.isSw: below
 * sponsoredBy when true, otherwise the parent top. This is the reverse of HeadlineTopConstraints.
 */
package ie.brisavia.compose.components

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class SponsoredByTopConstraints(
    private val sponsoredBy: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            start.linkTo(constrainAs.parent.start)
            if (ArticleCell.isSw) {
                top.linkTo(sponsoredBy.bottom)
            } else {
                top.linkTo(constrainAs.parent.top)
            }
        }
    }
}
