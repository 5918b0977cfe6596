/*
 * Turns a standard article row into its large variant: resetView runs the base reset first, then
 * reapplies the large headline style so it wins over whatever the base applied. handleMegaFlag
 * paints the row breaking red and switches the headline and all present metadata views to white.
 */
package ie.brisavia.widget

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.airbnb.paris.Paris
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

open class BaseLargeArticleViewHolder constructor(view: View) :
    BaseArticleViewHolder(view, true) {

    override fun resetView() {
        super.resetView()
        Paris.style(tvHeadline).apply(R.style.ArticleListItem_HeadlineLarge)
    }

    override fun handleMegaFlag() {
        // set flag badge
        setFlagBadge(R.drawable.ic_badge_breaking_inverted)

        // set background to breaking red and text to white
        view.setBackgroundColor(
            ContextCompat.getColor(context, R.color.article_list_breaking_red)
        )
        tvHeadline.setTextColor(Color.WHITE)
        // Safe calls skip metadata views that are null, so layouts lacking them still work.
        ivTimestampIcon?.let {
            ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(Color.WHITE))
        }
        tvTimestamp?.setTextColor(Color.WHITE)
        tvSection?.setTextColor(Color.WHITE)
        tvReadTimeSeparator?.setTextColor(Color.WHITE)
        tvReadTime?.setTextColor(Color.WHITE)
    }
}
