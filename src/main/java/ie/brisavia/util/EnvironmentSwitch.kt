/*
 * Builds article request URLs from an AppConfig and exposes cache timings in milliseconds, with
 * both getters returning the standard durations.
 */
package ie.brisavia.util

import androidx.compose.runtime.internal.StabilityInferred

import ie.brisavia.model.generalconfig.AppConfig

@StabilityInferred(parameters = 1)
object EnvironmentSwitch {

    private const val STANDARD_CACHE_HIT_BUT_REFRESH = 5 * 60 * 1000 //5 minutes
    private const val STANDARD_CACHE_EXPIRED = 1L * 1000 * 60 * 60 * 24 * 7  // 7 days
    private const val TEST_CACHE_HIT_BUT_REFRESH = 30 * 1000 //30 seconds
    private const val TEST_CACHE_EXPIRED = 1L * 1000 * 60 //1 minute

    @JvmField
    val TEST_USERNAME = "sample_user"

    @JvmField
    val TEST_PASSWORD = "<TEST_PASSWORD>"

    /**
     * Appends the article id and an optional cache-buster to the config query string, then
     * prefixes the base URL. For query "?a=1", id "42" and timestamp 7 the result is the base URL
     * followed by "?a=1&articleId=42&v=7".
     */
    @JvmStatic
    fun getArticleUrl(
        config: AppConfig, articleId: String,
        cacheBusterTimestamp: Long?
    ): String {
        var articleUrl =
            config.queryParams + "&articleId=" + articleId
        if (cacheBusterTimestamp != null) {
            articleUrl += "&v=$cacheBusterTimestamp"
        }
        // TODO: encode this url
        return config.baseApiUrl + articleUrl
    }

    @JvmStatic
    val cacheExpired: Long
        get() {
            return STANDARD_CACHE_EXPIRED
        }

    @JvmStatic
    val cacheHitButRefresh: Int
        get() {
            return STANDARD_CACHE_HIT_BUT_REFRESH
        }
}
