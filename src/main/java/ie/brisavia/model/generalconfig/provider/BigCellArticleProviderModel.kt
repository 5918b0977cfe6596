/*
 * Provider chosen by the JSON type name "BigCellArticleProvider"; it adds no fields.
 */
package ie.brisavia.model.generalconfig.provider

class BigCellArticleProviderModel : ArticleProviderModel()
