package ie.brisavia.model.generalconfig

/**
 * Root of the snippets file: {"templates": [Snippet, …]}.
 */
class Templates(
    val templates: Array<Snippet> = arrayOf()
)
