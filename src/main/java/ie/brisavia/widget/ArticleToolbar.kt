/*
 * Wraps the single-article toolbar binding and wires all its click handlers once, in the
 * constructor. Share and bookmark act on the article field, so the host must assign it before
 * those clicks do anything. The visibility helpers toggle the action buttons and expand or
 * collapse the app bar. After each toggle, handleBookmarkClick calls setBookmarked to sync the
 * icon, and the host can also call setBookmarked directly to set the initial state.
 */
package ie.brisavia.widget

import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ToolbarSingleArticleBinding
import ie.brisavia.fragment.ArticleAccessibilityDialogFragment
import ie.brisavia.manager.BookmarkManager
import ie.brisavia.model.article.Article
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.ArticleSharingUtils
import ie.brisavia.util.HapticUtils

class ArticleToolbar(
        private val binding: ToolbarSingleArticleBinding,
        fragment: Fragment,
        subscribeClickHandler: () -> Unit
) {

    /**
     * Null until the host assigns it, and while null, bookmark and share clicks do nothing.
     */
    var article: Article? = null

    init {
        binding.llBackParent.setOnClickListener {
            FirebaseAnalyticsManager.getInstance().lastUiAction = "back-button"
            // The UI action is recorded before the back press is dispatched; if the fragment has
            // no activity, the press is skipped.
            fragment.activity?.onBackPressed()
        }
        binding.btnBookmark.setOnClickListener {
            handleBookmarkClick()
        }
        binding.btnShare.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                article?.let {
                    ArticleSharingUtils.createChooser(fragment.requireActivity(), it)
                }
            }
        })
        binding.btnSubscribe.setOnClickListener {
            subscribeClickHandler()
        }
        binding.btnAccessibility.setOnClickListener {
            // Shown through the fragment's child fragment manager, so the dialog is bound to this
            // fragment rather than to the activity.
            ArticleAccessibilityDialogFragment().show(fragment.childFragmentManager, "ArticleAccessibilityDia")
        }
    }

    fun setSubscribeVisibility(visible: Boolean) {
        binding.btnSubscribe.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBackTitle(title: String?) {
        binding.tvSingleArticleTitle.text = title
    }

    fun hideItems() {
        // INVISIBLE keeps the buttons' layout space, unlike the GONE used for the subscribe
        // button, so the toolbar does not reflow.
        binding.btnBookmark.visibility = View.INVISIBLE
        binding.btnAccessibility.visibility = View.INVISIBLE
        binding.btnShare.visibility = View.INVISIBLE
    }

    fun showItems() {
        binding.btnBookmark.visibility = View.VISIBLE
        binding.btnAccessibility.visibility = View.VISIBLE
        binding.btnShare.visibility = View.VISIBLE
    }

    fun show() {
        showItems()
        binding.ablSingleArticle.setExpanded(true)
    }

    fun hide() {
        // Collapses without animation, while show expands with the default animated call.
        binding.ablSingleArticle.setExpanded(false, false)
    }

    private fun handleBookmarkClick() {
        article?.let {
            // Uses the application context rather than the view's context for the bookmark store
            // and the toasts.
            val context = binding.root.context.applicationContext
            var markedAsBookmark = false
            // Toggles the bookmark: an existing one is removed, with its toast shown first, and
            // otherwise an add is attempted. A false result from addBookmark means the limit was
            // hit, and no haptic or added toast follows.
            if (BookmarkManager.findBookmarkById(context, it.id)) {
                Toast.makeText(context, context.getString(R.string.bookmark_removed), Toast.LENGTH_LONG).show()
                BookmarkManager.removeBookmark(context, it)
            } else {
                val result = BookmarkManager.addBookmark(context, it)
                if (!result) {
                    Toast.makeText(context, context.getString(R.string.message_too_many_bookmarks), Toast.LENGTH_SHORT).show()
                } else {
                    markedAsBookmark = true
                    HapticUtils.performHaptic(context)
                    Toast.makeText(context, context.getString(R.string.bookmark_added), Toast.LENGTH_LONG).show()
                }
            }
            // The flag is true only after a successful add, so both a removal and a refused add
            // set the icon back to unbookmarked.
            setBookmarked(markedAsBookmark)
        }
    }

    fun setBookmarked(bookmarked: Boolean) {
        if (bookmarked) {
            binding.btnBookmark.setImageResource(R.drawable.ic_bookmarked)
        } else {
            binding.btnBookmark.setImageResource(R.drawable.ic_bookmark)
        }
    }
}
