/*
 * Loads a general configuration from eight remote resources and delivers it once through
 * ConfigListener: a sections document, a snippets list and six HTML article templates. getConfig
 * queues all eight NetworkFirstRequests under one tag. Each success callback stores its piece in
 * InternalGeneralConfig and calls updateFetchProgress, which builds the GeneralConfig only when
 * every piece is present. The first error cancels the tagged requests and reports onError. The
 * built config is kept, so later getConfig calls answer at once, and the fetching flag stops a
 * second batch from starting while one is running.
 */
package ie.brisavia.manager.config

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.model.generalconfig.Templates
import ie.brisavia.net.NetworkClient
import ie.brisavia.net.NetworkFirstRequest

/**
 * requestTag groups this fetcher's requests so they can be cancelled together. listener receives
 * either the finished config or the error.
 */
internal class ConfigFetcher(private val acceptCache: Boolean, private val requestTag: String,
                             private val listener: ConfigListener) {

    private val TAG = "ConfigFetcher"

    private val internalGeneralConfig = InternalGeneralConfig()
    /**
     * Set once a complete config is built. While it is non-null, getConfig answers from memory
     * without touching the network.
     */
    private var fetchedConfig: GeneralConfig? = null
    private val networkClient = NetworkClient.getInstance()
    /**
     * True from queuing the batch until it completes or fails. A getConfig call while it is true
     * queues nothing, and the result still reaches the same listener when the batch ends.
     */
    private var fetching = false

    fun getConfig(context: Context) {
        val currentFetchedConfig = fetchedConfig
        if (currentFetchedConfig != null) {
            listener.onFetched(currentFetchedConfig)
        } else if (!fetching) {
            fetching = true
            // Drops pieces left over from an earlier failed batch, so hasAllConfigs cannot pass on
            // a mix of old and new responses.
            internalGeneralConfig.clear()

            // One error listener is shared by all eight requests, and any failure routes to
            // updateFetchProgress(false).
            val errorListener: Response.ErrorListener = Response.ErrorListener { error: VolleyError? -> updateFetchProgress(false, error) }
            networkClient.addToRequestQueue(getSectionsRequest(errorListener), requestTag)
            networkClient.addToRequestQueue(getSnippetsRequest(errorListener), requestTag)
            networkClient.addToRequestQueue(getTemplateRequest(errorListener, TemplateType.DEFAULT), requestTag)
            networkClient.addToRequestQueue(getTemplateRequest(errorListener, TemplateType.FEATURED), requestTag)
            networkClient.addToRequestQueue(getTemplateRequest(errorListener, TemplateType.OPED), requestTag)
            networkClient.addToRequestQueue(getTemplateRequest(errorListener, TemplateType.LISTICLE1), requestTag)
            networkClient.addToRequestQueue(getTemplateRequest(errorListener, TemplateType.LISTICLE2), requestTag)
            networkClient.addToRequestQueue(getTemplateRequest(errorListener, TemplateType.SUBSCRIPTIONS), requestTag)
        }
    }

    /**
     * Resetting fetching is what lets a later getConfig start a new batch after an error.
     */
    private fun fetchComplete() {
        fetching = false
        Log.i(TAG, "fetchComplete: tag=$requestTag")
    }

    private fun getSectionsRequest(errorListener: Response.ErrorListener): Request<Sections> {
        val listener = { sections: Sections, fromCache: Boolean ->
            Log.i(TAG, "getSectionsRequest: tag=$requestTag, fromCache=$fromCache")
            internalGeneralConfig.sectionsLastModified = ""
            internalGeneralConfig.sections = sections
            updateFetchProgress(true)
        }
        // The callback's fromCache flag is only logged, so cached and network responses are stored
        // the same way.
        return NetworkFirstRequest(
            "https://app-config.news.example/editorial/phone_apps/android/mobileappconfig_v7.3.2.json",
            listener, errorListener, Sections::class.java, networkClient.cache
        )
    }

    /**
     * The response is parsed as Templates, but only its templates list is kept as htmlSnippets. An
     * empty list keeps hasAllConfigs false.
     */
    private fun getSnippetsRequest(errorListener: Response.ErrorListener): Request<Templates> {
        val listener = { response: Templates, fromCache: Boolean ->
            Log.i(TAG, "getSnippetsRequest: tag=$requestTag, fromCache=$fromCache")
            internalGeneralConfig.htmlSnippets = response.templates
            updateFetchProgress(true)
        }
        return NetworkFirstRequest(
            "https://app-config.news.example/editorial/phone_apps/android/snippets_v7.3.2.json",
            listener, errorListener, Templates::class.java, networkClient.cache
        )
    }

    /**
     * The raw response body is stored unchanged in the field for its type. For example, a FEATURED
     * response lands in articleTemplateFeatured.
     */
    private fun getTemplateRequest(errorListener: Response.ErrorListener, type: TemplateType): Request<String> {
        val url = getArticleTemplateUrl(type)
        val listener = { response: String, fromCache: Boolean ->
            Log.i(TAG, "getArticleTemplateRequest: tag=$requestTag, fromCache=$fromCache, url=$url")
            when (type) {
                TemplateType.DEFAULT -> internalGeneralConfig.articleTemplateDefault = response
                TemplateType.FEATURED -> internalGeneralConfig.articleTemplateFeatured = response
                TemplateType.OPED -> internalGeneralConfig.articleTemplateOpEd = response
                TemplateType.LISTICLE1 -> internalGeneralConfig.articleTemplateListicle1 = response
                TemplateType.LISTICLE2 -> internalGeneralConfig.articleTemplateListicle2 = response
                TemplateType.SUBSCRIPTIONS -> internalGeneralConfig.subscriptionsTemplate = response
            }
            updateFetchProgress(true)
        }
        return NetworkFirstRequest(url, listener, errorListener, String::class.java, networkClient.cache)
    }

    /**
     * This when is exhaustive. A new TemplateType needs a URL here, a branch in
     * getTemplateRequest, a field and a check in InternalGeneralConfig, and a queue call in
     * getConfig.
     */
    private fun getArticleTemplateUrl(type: TemplateType): String {
        return when (type) {
            TemplateType.DEFAULT -> "https://app-config.news.example/editorial/phone_apps/android/webView_pagePattern_v7.3.2.html"
            TemplateType.FEATURED -> "https://app-config.news.example/editorial/phone_apps/android/webView_pagePattern_v7.3.2_featured.html"
            TemplateType.OPED -> "https://app-config.news.example/editorial/phone_apps/android/webView_pagePattern_v7.3.2_oped.html"
            TemplateType.LISTICLE1 -> "https://app-config.news.example/editorial/phone_apps/android/webView_pagePattern_v7.3.2_listicle_1.html"
            TemplateType.LISTICLE2 -> "https://app-config.news.example/editorial/phone_apps/android/webView_pagePattern_v7.3.2_listicle_2.html"
            TemplateType.SUBSCRIPTIONS -> "https://app-config.news.example/editorial/phone_apps/android/webView_pagePattern_v7.3.2_subscriptions.html"
        }
    }

    /**
     * Responses can arrive in any order. After seven of the eight successes hasAllConfigs is still
     * false and nothing happens, and the eighth success triggers the build.
     */
    private fun updateFetchProgress(success: Boolean, error: VolleyError? = null) {
        if (success) {
            Log.i(TAG, "updateFetchProgress: tag=$requestTag, success")
            if (internalGeneralConfig.hasAllConfigs()) {
                fetchComplete()
                // Each non-null assertion holds because hasAllConfigs has just confirmed the
                // field.
                val generalConfig = GeneralConfig(internalGeneralConfig.sections!!,
                    internalGeneralConfig.sectionsLastModified, internalGeneralConfig.htmlSnippets!!,
                    GeneralConfig.ArticleTemplates(
                        internalGeneralConfig.articleTemplateDefault!!,
                        internalGeneralConfig.articleTemplateFeatured!!,
                        internalGeneralConfig.articleTemplateOpEd!!,
                        internalGeneralConfig.articleTemplateListicle1!!,
                        internalGeneralConfig.articleTemplateListicle2!!,
                        internalGeneralConfig.subscriptionsTemplate!!
                    )
                )
                // The config is stored before listeners are notified, so a getConfig call made
                // inside onFetched is answered from memory.
                fetchedConfig = generalConfig
                listener.onFetched(generalConfig)
            }
        } else {
            // Cancels every pending request with this tag. Responses that already arrived stay in
            // internalGeneralConfig until a retry clears them.
            NetworkClient.getInstance().cancelPendingRequests(requestTag)
            // fetching is reset before onError, so the listener can call getConfig from inside the
            // error callback to retry, and the retry clears the partial data first.
            fetchComplete()
            listener.onError(error)
        }
    }

    /**
     * Accumulates pieces as their callbacks arrive. Each callback writes only its own field.
     */
    private class InternalGeneralConfig {
        var sectionsLastModified: String = ""
        var sections: Sections? = null
        var htmlSnippets: ArrayList<Snippet>? = null
        var articleTemplateDefault: String? = null
        var articleTemplateFeatured: String? = null
        var articleTemplateOpEd: String? = null
        var articleTemplateListicle1: String? = null
        var articleTemplateListicle2: String? = null
        var subscriptionsTemplate: String? = null

        fun clear() {
            sectionsLastModified = ""
            sections = null
            htmlSnippets = null
            articleTemplateDefault = null
            articleTemplateFeatured = null
            articleTemplateOpEd = null
            articleTemplateListicle1 = null
            articleTemplateListicle2 = null
            subscriptionsTemplate = null
        }

        /**
         * Requires non-null sections, a non-empty snippets list, and every template to be non-null
         * and non-empty. sectionsLastModified is not checked.
         */
        fun hasAllConfigs(): Boolean {
            return sections != null && !htmlSnippets.isNullOrEmpty() && !isNullOrEmpty(articleTemplateDefault)
                    && !isNullOrEmpty(articleTemplateFeatured) && !isNullOrEmpty(articleTemplateOpEd)
                    && !isNullOrEmpty(articleTemplateListicle1) && !isNullOrEmpty(articleTemplateListicle2)
                    && !isNullOrEmpty(subscriptionsTemplate)
        }

        /**
         * Null and zero-length strings both count as missing.
         */
        private fun isNullOrEmpty(string: String?): Boolean {
            return string == null || TextUtils.isEmpty(string)
        }
    }

    /**
     * onFetched receives the complete config. onError receives the Volley error, which may be
     * null.
     */
    internal interface ConfigListener {
        fun onFetched(config: GeneralConfig)
        fun onError(error: VolleyError?)
    }

    /**
     * Six template kinds, each fetched from its own URL and stored in its own field.
     */
    enum class TemplateType {
        DEFAULT, FEATURED, OPED, LISTICLE1, LISTICLE2, SUBSCRIPTIONS
    }

}
