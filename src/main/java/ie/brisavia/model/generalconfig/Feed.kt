/*
 * Describes a feed's URL, article limits, providers and display flags. Page size falls back to
 * maxArticles when it is zero or negative. Providers are passed through sortProviders the first
 * time they are read, and the result is cached.
 */
package ie.brisavia.model.generalconfig

import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.util.sortProviders

class Feed(
        val feedUrl: String = "",
        val maxArticles: Int = 0,
        pageSize: Int = 0,
        providers: Array<Provider>? = null,

        val hideArticleSectionLabels: Boolean = false,
        val initial: Int = 0,
        val scheduleIds: Array<String>? = null,
        val excludedScheduleIds: Array<String>? = null,
        var showTimestamp: Boolean? = null,
        var showReadingTime: Boolean? = null,
        var disableDeduplication: Boolean? = null,
        var hideDuplicateArticles: Boolean? = null,
        val singleRequest: Boolean? = null,
        val style: String? = null,
        val backgroundColour: String? = null,
        val backgroundColourDark: String? = null
) {
    // Falls back to maxArticles when no positive page size is set
    val pageSize: Int = pageSize
        get() = if (field <= 0) maxArticles else field
    /**
     * This guards the one-time sort. The setter never resets it, so an array assigned after the
     * first read is returned unsorted.
     */
    private var providersProcessed = false
    // Sorted once, on first access
    var providers: Array<Provider>? = null
        get() {
            if (providersProcessed) return field else {
                field = field.sortProviders()
                providersProcessed = true
                return field
            }
        }

    /**
     * The constructor argument goes into the backing field unsorted, and sorting waits until the
     * first get.
     */
    init {
        this.providers = providers
    }
}
