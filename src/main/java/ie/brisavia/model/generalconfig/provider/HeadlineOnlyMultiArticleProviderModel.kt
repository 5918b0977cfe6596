/*
 * Headline-only variant chosen by type "HeadlineOnlyMultiArticleProvider", with only inherited
 * multi-article fields.
 */
package ie.brisavia.model.generalconfig.provider

class HeadlineOnlyMultiArticleProviderModel : MultiArticleProviderModel()
