/*
 * Holds a nullable article list as ViewModel state for article navigation.
 */
package ie.brisavia.viewmodel

import androidx.lifecycle.ViewModel
import ie.brisavia.model.article.Article

class ArticleNavigatorViewModel : ViewModel() {
    var articleList: ArrayList<Article>? = null
}
