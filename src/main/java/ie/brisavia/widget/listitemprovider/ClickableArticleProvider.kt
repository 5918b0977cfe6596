/*
 * Lets a host attach a nullable article click callback to a provider.
 */
package ie.brisavia.widget.listitemprovider

import ie.brisavia.model.article.Article

interface ClickableArticleProvider {

    var clickListener: ((Article) -> Unit)?
}
