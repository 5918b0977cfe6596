/*
 * Wraps a Toolbar and looks up its back-and-title container and title view once, at construction.
 * setBackClickListener forwards clicks on that container to the given listener.
 */
package ie.brisavia.widget

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

class StandardToolbar(val toolbar: Toolbar) {

    var backAndTitleParent: View = toolbar.findViewById(R.id.ll_single_article_back)

    var titleView: TextView = toolbar.findViewById(R.id.tv_single_article_title)

    fun setBackClickListener(listener: (view: View) -> Unit) {
        this.backAndTitleParent.setOnClickListener {
            listener.invoke(it)
        }
    }
}
