/*
 * Configures the provider chosen by type "CustomNewsProvider", which carries paging limits,
 * titles, UI actions and a list of feed Option entries.
 */
package ie.brisavia.model.generalconfig.provider

class CustomNewsProviderModel (
    val keyToUpdate: String = "",
    val options: List<Option> = listOf(),
    val pageSize: Int = 0,
    val maxArticles: Int = 0,
    val title: String = "",
    val actionTitle: String = "",
    val optionsTitle: String = "",
    val uiAction: String? = null,
    val headerUiAction: String? = null,
    ) : Provider() {
    /**
     * Each option pairs a feed URL and service name with its title.
     */
    class Option (
        val feedUrl: String,
        val serviceName: String,
        val title: String
    )
}
