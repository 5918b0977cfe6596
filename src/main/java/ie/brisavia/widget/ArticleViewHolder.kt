/*
 * Builds article list rows from a fixed item layout.
 */
package ie.brisavia.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

class ArticleViewHolder(view: View) : BaseArticleViewHolder(view, false) {
    companion object {
        /**
         * root only supplies layout params; attachToRoot is false, so adding the view is left to
         * the caller.
         */
        fun getArticleViewHolder(inflater: LayoutInflater, root: ViewGroup?): ArticleViewHolder {
            val view = inflater.inflate(R.layout.layout_article_list_item, root, false)
            return ArticleViewHolder(view)
        }
    }
}
