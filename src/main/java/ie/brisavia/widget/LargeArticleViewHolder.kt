/*
 * Builds a large article view holder from the large list-item layout. The factory inflates with
 * attachToRoot false, so the parent only supplies layout params and the caller attaches the view.
 */
package ie.brisavia.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

open class LargeArticleViewHolder constructor(view: View) : BaseLargeArticleViewHolder(view) {

    companion object {
        fun getArticleViewHolder(
            inflater: LayoutInflater,
            root: ViewGroup?
        ): LargeArticleViewHolder {
            return LargeArticleViewHolder(
                inflater.inflate(
                    R.layout.layout_article_list_item_large,
                    root,
                    false
                )
            )
        }
    }
}
