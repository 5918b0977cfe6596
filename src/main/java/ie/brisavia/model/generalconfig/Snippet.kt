package ie.brisavia.model.generalconfig

/**
 * One named HTML snippet from the snippets file; HtmlSnippetBuilder looks them up by templateName.
 */
class Snippet(
    val templateName: String = "",
    val templateHtml: String = ""
)
