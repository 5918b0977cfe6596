package ie.brisavia.util

import android.app.Activity
import android.content.Intent
import ie.brisavia.model.article.Article

object ArticleSharingUtils {

    /**
     * Opens the system share sheet with the article's headline as subject and its URL as text.
     */
    @JvmStatic
    fun createChooser(activity: Activity, article: Article) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, article.headline)
            putExtra(Intent.EXTRA_TEXT, article.url)
        }
        activity.startActivity(Intent.createChooser(intent, article.headline))
    }
}
