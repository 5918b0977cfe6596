/*
 * Field-less open base for article providers; BigCellArticleProviderModel extends it.
 */
package ie.brisavia.model.generalconfig.provider

open class ArticleProviderModel : Provider()
