/*
 * Open base holding the article count, title and URL for multi-article layouts.
 */
package ie.brisavia.model.generalconfig.provider

open class MultiArticleProviderModel(

    val articles: Int = 0,

    val title: String? = null,

    val url: String? = null
) : Provider()
