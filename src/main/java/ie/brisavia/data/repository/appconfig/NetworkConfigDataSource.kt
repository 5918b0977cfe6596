/*
 * Fetches the app's remote configuration as one unit: a config object, a set of HTML snippets and
 * six article page templates, each loaded by its own network request. getConfig suspends and
 * queues all eight requests under one tag. Each success handler stores its result in a shared
 * NetworkGeneralConfig and then calls updateFetchProgress. That method resumes the coroutine with
 * a built GeneralConfig once every part is present, or with null as soon as any request fails,
 * cancelling what is still queued. Responses may arrive in any order, and only the one that fills
 * the last missing part triggers the build.
 */
package ie.brisavia.data.repository.appconfig

import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.Response
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.model.generalconfig.Templates
import ie.brisavia.net.NetworkClient
import ie.brisavia.net.NetworkFirstRequest
import ie.brisavia.util.resumeIfActive
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * requestTag is attached to every request this source queues, so one failure can cancel all of
 * them together; any other request queued on networkClient with the same tag is cancelled too.
 */
class NetworkConfigDataSource(val networkClient: NetworkClient,
                              private val requestTag: String = "CONFIG"
) : NetworkConfigSource {
    private val TAG = "NetworkConfigDataSource"

    /**
     * Selects which page template getArticleTemplateUrl returns. A new value must gain a branch in
     * that exhaustive when, and it only becomes part of the result if getConfig also requests and
     * stores it.
     */
    enum class TemplateType {
        DEFAULT, FEATURED, OPED, LISTICLE1, LISTICLE2, SUBSCRIPTIONS
    }

    // One setting points the config host at another server (the tests and the start command use it).
    private fun configUrl(url: String) = System.getProperty("brisavia.configHost")
        ?.let { url.replace("https://app-config.newsapp.example", it) } ?: url

    /**
     * The shared tag added here is what cancelPendingRequests in updateFetchProgress later uses to
     * drop the remaining requests.
     */
    private fun <T> addRequestToNetworkQueue(networkRequest: Request<T>) {
        networkClient.addToRequestQueue(networkRequest, requestTag)
    }

    /**
     * The cache flag from NetworkFirstRequest is dropped, while the raw response text is passed on
     * so GeneralConfig can keep it beside the parsed object.
     */
    private fun getAppConfigRequest(
        onFailure: Response.ErrorListener,
        callback: (appConfig: AppConfig, responseString: String?) -> Unit
    )
            : Request<AppConfig> {
        val url = "https://app-config.newsapp.example/editorial/phone_apps/android/mobileappconfig_v7.9.0.json"
        return NetworkFirstRequest(configUrl(url),
            { response: AppConfig, isFromCache: Boolean, responseString: String? ->
                callback(response, responseString)
            },
            onFailure, AppConfig::class.java)
    }

    /**
     * Same shape as getAppConfigRequest, but parses into Templates; getConfig keeps only its
     * templates array plus the raw text.
     */
    private fun getSnippetsRequest(
        onFailure: Response.ErrorListener,
        callback: (templates: Templates, responseString: String?) -> Unit
    ): Request<Templates> {
        val url = "https://app-config.newsapp.example/editorial/phone_apps/android/snippets_v7.9.0.json"
        return NetworkFirstRequest(configUrl(url),
            { templates: Templates, isFromCache: Boolean, responseString: String? ->
                callback(templates, responseString)
            },
            onFailure, Templates::class.java)
    }

    /**
     * Fetches one HTML page template as a String; only the parsed value reaches the callback, and
     * the raw text argument is ignored.
     */
    private fun getTemplateRequest(
        onFailure: Response.ErrorListener, templateType: TemplateType,
        callback: (articleTemplate: String) -> Unit
    ): Request<String> {
        val url = getArticleTemplateUrl(templateType)
        return NetworkFirstRequest(configUrl(url),
            { response: String, isFromCache: Boolean, responseString: String? ->
                callback(response)
            },
            onFailure, String::class.java)
    }

    /**
     * Gives each template type its own HTML file. The when covers every TemplateType, so it needs
     * no else branch, and a new enum value will not compile until it gets a URL.
     */
    private fun getArticleTemplateUrl(templateType: TemplateType): String {
        return when (templateType) {
            TemplateType.DEFAULT -> {
                "https://app-config.newsapp.example/editorial/phone_apps/android/webView_pagePattern_v7.9.0.html"
            }
            TemplateType.FEATURED -> {
                "https://app-config.newsapp.example/editorial/phone_apps/android/webView_pagePattern_v7.9.0_featured.html"
            }
            TemplateType.OPED -> {
                "https://app-config.newsapp.example/editorial/phone_apps/android/webView_pagePattern_v7.9.0_oped.html"
            }
            TemplateType.LISTICLE1 -> {
                "https://app-config.newsapp.example/editorial/phone_apps/android/webView_pagePattern_v7.9.0_listicle_1.html"
            }
            TemplateType.LISTICLE2 -> {
                "https://app-config.newsapp.example/editorial/phone_apps/android/webView_pagePattern_v7.9.0_listicle_2.html"
            }
            TemplateType.SUBSCRIPTIONS -> {
                "https://app-config.newsapp.example/editorial/phone_apps/android/webView_pagePattern_v7.9.0_subscriptions.html"
            }
        }
    }

    /**
     * Resumes with the full config once every request has succeeded,
     * or cancels the remaining requests and resumes with null on the first failure.
     */
    private fun updateFetchProgress(
        generalConfig: NetworkGeneralConfig, success: Boolean,
        continuation: CancellableContinuation<GeneralConfig?>
    ) {
        // Once the coroutine has been resumed or cancelled, callbacks still in flight arrive here
        // and do nothing, so a late success after a failure adds no second result.
        if (!continuation.isActive) {
            return
        }
        if (!success) {
            // Drops every other request still queued under this tag, since the result is already
            // null whatever they return.
            networkClient.cancelPendingRequests(requestTag)
            continuation.resumeIfActive(null)
            return
        }
        // Runs after every success. With eight requests, the first seven successes each find some
        // field still missing and return without resuming; only the success that fills the last
        // field builds the result.
        if (generalConfig.hasAllConfigs()) {
            // Each !! is covered by hasAllConfigs having just checked that field. The two raw
            // response strings are not checked and may be null.
            GeneralConfig(
                generalConfig.appConfig!!, generalConfig.htmlSnippets!!,
                GeneralConfig.ArticleTemplates(
                    generalConfig.articleTemplateDefault!!,
                    generalConfig.articleTemplateFeatured!!,
                    generalConfig.articleTemplateOpEd!!,
                    generalConfig.articleTemplateListicle1!!,
                    generalConfig.articleTemplateListicle2!!,
                    generalConfig.subscriptionsTemplate!!
                ),
                generalConfig.appConfigResponseString,
                generalConfig.htmlSnippetsResponseString
            ).apply {
                continuation.resumeIfActive(this)
            }
        }
    }

    /***
     * Placeholder object to store the raw network responses
     */
    class NetworkGeneralConfig {
        /**
         * Every field starts null and is written by its own request's success handler. getConfig
         * creates a fresh instance per call, so two calls never share these fields.
         */
        var appConfig: AppConfig? = null
        var appConfigResponseString: String? = null
        /**
         * Filled from Templates.templates; an empty array counts as missing in hasAllConfigs.
         */
        var htmlSnippets: Array<Snippet>? = null
        var htmlSnippetsResponseString: String? = null
        var articleTemplateDefault: String? = null
        var articleTemplateFeatured: String? = null
        var articleTemplateOpEd: String? = null
        var articleTemplateListicle1: String? = null
        var articleTemplateListicle2: String? = null
        var subscriptionsTemplate: String? = null

        fun hasAllConfigs(): Boolean {
            // Empty strings and an empty snippet array count as absent, the same as null.
            return appConfig != null && htmlSnippets != null && htmlSnippets!!.size > 0 &&
                    !articleTemplateDefault.isNullOrEmpty() && !articleTemplateFeatured.isNullOrEmpty() &&
                    !articleTemplateOpEd.isNullOrEmpty() && !articleTemplateListicle1.isNullOrEmpty() &&
                    !articleTemplateListicle2.isNullOrEmpty() && !subscriptionsTemplate.isNullOrEmpty()
        }

        /**
         * As a member extension, this takes precedence over the standard library isNullOrEmpty for
         * every call inside this class.
         */
        private fun String?.isNullOrEmpty(): Boolean {
            return this == null || TextUtils.isEmpty(this)
        }
    }

    /**
     * Suspends until updateFetchProgress resumes it: with a GeneralConfig when all eight parts
     * have arrived, or with null on the first failure.
     */
    override suspend fun getConfig(): GeneralConfig? {
        return suspendCancellableCoroutine<GeneralConfig?> { continuation ->
            val networkGeneralConfig = NetworkGeneralConfig()
            // One listener is shared by all eight requests, so any single error ends the whole
            // fetch.
            val onFailure = Response.ErrorListener {
                updateFetchProgress(networkGeneralConfig, false, continuation)
            }
            val updateProgressSuccess = {
                updateFetchProgress(networkGeneralConfig, true, continuation)
            }

            //Request app config
            addRequestToNetworkQueue(getAppConfigRequest(onFailure) { appConfig, responseString ->
                networkGeneralConfig.appConfig = appConfig
                // The raw text is stored beside the parsed object and handed to GeneralConfig
                // unchanged.
                networkGeneralConfig.appConfigResponseString = responseString
                updateProgressSuccess()
            })

            //Request html snippets
            addRequestToNetworkQueue(getSnippetsRequest(onFailure) { templates, responseString ->
                networkGeneralConfig.htmlSnippets = templates.templates
                // Only the array inside Templates is kept; the wrapper object is dropped.
                networkGeneralConfig.htmlSnippetsResponseString = responseString
                updateProgressSuccess()
            })

            //Request article templates
            addRequestToNetworkQueue(getTemplateRequest(onFailure, TemplateType.DEFAULT) {
                // Each template handler writes a different field, so the order in which the
                // responses arrive does not change the result.
                networkGeneralConfig.articleTemplateDefault = it
                updateProgressSuccess()
            })
            addRequestToNetworkQueue(getTemplateRequest(onFailure, TemplateType.FEATURED) {
                networkGeneralConfig.articleTemplateFeatured = it
                updateProgressSuccess()
            })
            addRequestToNetworkQueue(getTemplateRequest(onFailure, TemplateType.OPED) {
                networkGeneralConfig.articleTemplateOpEd = it
                updateProgressSuccess()
            })
            addRequestToNetworkQueue(getTemplateRequest(onFailure, TemplateType.LISTICLE1) {
                networkGeneralConfig.articleTemplateListicle1 = it
                updateProgressSuccess()
            })
            addRequestToNetworkQueue(getTemplateRequest(onFailure, TemplateType.LISTICLE2) {
                networkGeneralConfig.articleTemplateListicle2 = it
                updateProgressSuccess()
            })
            // The subscriptions page uses the same template path and ends up in
            // GeneralConfig.ArticleTemplates with the five article templates.
            addRequestToNetworkQueue(getTemplateRequest(onFailure, TemplateType.SUBSCRIPTIONS) {
                networkGeneralConfig.subscriptionsTemplate = it
                updateProgressSuccess()
            })
        }
    }

}
