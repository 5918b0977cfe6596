/*
 * Keeps a container row in sync with a list of articles. bind hides the row when the list is
 * empty; otherwise it shows the row, sets the optional header and background from the provider
 * model, grows or shrinks a pool of child view holders to the needed count, and wires each child's
 * tap to its article. Children are reused across binds rather than rebuilt. Subclasses supply
 * children through generateChildViewHolder, may change the count through childrenNeeded, and must
 * call super when overriding bind.
 */
package ie.brisavia.widget

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.provider.MultiArticleProviderModel
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.isInDarkMode

/**
 * Base view holder showing an optional header and one child view holder per article
 */
abstract class BaseMultiArticleViewHolder<VH : RecyclerView.ViewHolder>(v: View) :
    RecyclerView.ViewHolder(v) {

    protected val headerView = v.findViewById<View>(R.id.layoutHeader)
    protected val title = headerView.findViewById<TextView>(R.id.tvTitle)
    protected val arrowIcon = headerView.findViewById<ImageView>(R.id.ivArrowIcon)
    protected val childParent = v.findViewById<ViewGroup>(R.id.articlesParent)
    /**
     * Captured at construction so updateBackgroundColour can restore the layout's own background
     * when the model gives no usable colour.
     */
    private val originalBackground: Drawable? = v.background
    /**
     * Kept in the same order as the views added to childParent; removal always takes from the end,
     * so the list and the views stay aligned.
     */
    protected var childViewHolders = arrayListOf<VH>()
    /**
     * Receives the article behind a tapped child; while null, taps do nothing.
     */
    var clickListener: ((article: Article) -> Unit)? = null

    @CallSuper
    open fun bind(articles: Array<Article>, model: MultiArticleProviderModel) {
        // only show this if we have articles, otherwise hide the item
        if (articles.isEmpty()) {
            hideItem()
            return
        }
        showItem()

        // update the title
        updateTitle(model)
        // update background colour
        updateBackgroundColour(model)

        // generate or remove necessary children
        val childrenNeeded = childrenNeeded(articles)
        // Example: 5 existing children and 3 articles removes 2 from the end; 2 children and 4
        // articles adds 2.
        if (childViewHolders.size > childrenNeeded) {
            removeAdditionalChildren(childViewHolders.size - childrenNeeded)
        } else if (childViewHolders.size < childrenNeeded) {
            generateAdditionalChildren(childrenNeeded - childViewHolders.size)
        }
        // Runs after resizing so newly added children get a listener too.
        applyClickListenersToChildren(articles)
    }

    open fun hideItem() {
        itemView.visibility = View.GONE
        // Zero-size layout params make the hidden row take no space in the list.
        itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
    }

    open fun showItem() {
        itemView.visibility = View.VISIBLE
        // Restores full width and content height, undoing the zero-size params from hideItem.
        itemView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    open fun applyClickListenersToChildren(articles: Array<Article>) {
        childViewHolders.forEachIndexed { index, vh ->
            vh.itemView.setOnClickListener {
                // Each lambda captures this bind's array, so the next bind replaces these
                // listeners with ones for the new array.
                clickListener?.invoke(articles[index])
            }
        }
    }

    abstract fun generateChildViewHolder(): VH

    /**
     * Default is one child per article.
     */
    open fun childrenNeeded(articles: Array<Article>): Int {
        return articles.size
    }

    open fun updateTitle(model: MultiArticleProviderModel) {
        // make sure we have a title to display
        if (model.title != null) {
            headerView.visibility = View.VISIBLE
            title.text = model.title
            // determine if we should show the arrow icon
            if (model.url != null) {
                arrowIcon.visibility = View.VISIBLE
                // add listener to whole header view
                headerView.setOnClickListener {
                    // Any parse or navigation failure is swallowed, so a bad URL makes the tap do
                    // nothing; a URL without a path neither logs nor navigates.
                    try {
                        val uri = Uri.parse(model.url)
                        uri.path?.let { path ->
                            // log the click
                            FirebaseAnalyticsManager.getInstance().trackNavigationClick(
                                model.title, model.url, "subsection-header"
                            )
                            // The section is chosen by path alone, e.g. a URL whose path is
                            // /news/world selects /news/world.
                            AppStateManager.getInstance()
                                .setSelectedSection(path, "subsection-header")
                        }
                    } catch (t: Throwable) {
                    }
                }
            } else {
                // no arrow, remove click listener
                arrowIcon.visibility = View.GONE
                headerView.setOnClickListener(null)
                // setOnClickListener(null) still leaves the view clickable, so clickable is
                // cleared explicitly to stop the header taking taps.
                headerView.isClickable = false
            }
        } else {
            // set header view to GONE
            headerView.visibility = View.GONE
        }
    }

    open fun updateBackgroundColour(model: MultiArticleProviderModel) {
        // A null, empty or malformed colour string throws, and the catch turns it into null.
        var lightModeBackgroundColour: Int? = try {
            Color.parseColor(model.backgroundColour)
        } catch (t: Throwable) {
            null
        }

        var darkModeBackgroundColour: Int? = try {
            Color.parseColor(model.backgroundColourDark)
        } catch (t: Throwable) {
            null
        }

        val context = headerView.context

        // Dark mode prefers the dark colour and falls back to the light one; with neither
        // parseable, the original background returns.
        if (context.isInDarkMode() && darkModeBackgroundColour != null)
            itemView.setBackgroundColor(darkModeBackgroundColour)
        else if(lightModeBackgroundColour != null)
            itemView.setBackgroundColor(lightModeBackgroundColour)
        else // set back to the original background
            itemView.background = originalBackground
    }

    private fun removeAdditionalChildren(amount: Int) {
        for (i in 0 until amount) {
            val child = childViewHolders.removeLast()
            childParent.removeView(child.itemView)
        }
    }

    private fun generateAdditionalChildren(amount: Int) {
        for (i in 0 until amount) {
            val child = generateChildViewHolder()
            childParent.addView(child.itemView)
            childViewHolders.add(child)
        }
    }
}
