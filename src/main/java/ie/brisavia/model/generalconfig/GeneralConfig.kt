/*
 * Groups the parsed app config, the HTML snippets and the article template strings into one
 * object. It can also keep the raw JSON that the first two were parsed from.
 */
package ie.brisavia.model.generalconfig

class GeneralConfig(
    val appConfig: AppConfig,
    val htmlSnippets: Array<Snippet>,
    val articleTemplates: ArticleTemplates,
    /**
     * The original Json string that this object was parsed from
     **/
    var appConfigOriginalJson: String? = null,
    var htmlSnippetsOriginalJson: String? = null
) {
    /**
     * All six template strings are required constructor arguments with no defaults, unlike the
     * outer class's nullable raw JSON fields.
     */
    class ArticleTemplates(
        val articleTemplateDefault: String,
        val articleTemplateFeatured: String,
        val articleTemplateOpEd: String,
        val articleTemplateListicle1: String,
        val articleTemplateListicle2: String,
        val subscriptionsTemplate: String
    )
}
