/*
 * Sends Cxense page-view events for sections and articles and fetches ad-targeting segments for
 * the current user and for a single article. One instance, created by the companion, wraps the SDK
 * singleton; it takes the SDK configuration only when the API key, username and site id are all
 * non-blank, and every change to consent is pushed into that configuration's consent settings.
 * Both tracking calls build their event through getBuilder, which attaches the Gigya user id as an
 * external id and, when the SDK rejects that id, logs a Firebase event once per distinct rejected
 * id by keeping the last one in shared preferences. User segments are cached, so a failed or slow
 * lookup returns the previous result.
 */
package ie.brisavia.tracking

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import com.android.volley.Request
import com.android.volley.Response
import com.google.firebase.analytics.FirebaseAnalytics

import ie.brisavia.constant.Constants
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.net.JacksonRequest
import ie.brisavia.registration.GigyaManager
import ie.brisavia.util.resumeIfActive

import io.piano.android.cxense.CredentialsProvider
import io.piano.android.cxense.CxenseConfiguration
import io.piano.android.cxense.CxenseSdk
import io.piano.android.cxense.LoadCallback
import io.piano.android.cxense.model.CustomParameter
import io.piano.android.cxense.model.ExternalUserId
import io.piano.android.cxense.model.PageViewEvent
import io.piano.android.cxense.model.UserIdentity

import kotlin.coroutines.resume

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Tracks page views with the Cxense SDK and loads Cxense user and article segments.
 */
class Cxense private constructor() {
    private val cxenseSdk: CxenseSdk = CxenseSdk.getInstance()
    /**
     * Last section passed to trackSectionView, paired with the rnd of the event built for it; this
     * is set even when the section's service name keeps the event from being pushed.
     */
    var sectionLastRnd: Pair<Section, String>? = null
    var articleLastRnd: Pair<Article, String>? = null
    /**
     * Last list a successful getUserSegmentIds call returned; it starts empty, so a first lookup
     * that fails or times out yields an empty list.
     */
    var cachedUserSegmentIds: List<String> = emptyList()
        private set

    /**
     * Each assignment goes straight into the SDK consent settings; false marks consent as
     * required.
     */
    var consent = false
        set(value) {
            field = value
            updateCxenseSdkConfigConsentOptions()
        }

    /**
     * Null when any of the three credentials is blank, which turns the credential setup and the
     * consent updates into no-ops.
     */
    private val configuration: CxenseConfiguration? =
        if (CXENSE_API_KEY.isBlank() || CXENSE_USERNAME.isBlank() || SITE_ID.isBlank()) {
            null
        } else {
            cxenseSdk.configuration
        }

    init {
        // Supplies the fixed companion credentials and no DMP persistent id.
        configuration?.credentialsProvider = object : CredentialsProvider {
            override fun getApiKey(): String {
                return CXENSE_API_KEY
            }

            override fun getUsername(): String {
                return CXENSE_USERNAME
            }

            override fun getDmpPushPersistentId(): String {
                return ""
            }
        }
        // The consent initializer does not run the setter, so the initial value of false is
        // applied here and consent starts as required.
        updateCxenseSdkConfigConsentOptions()
    }

    private fun updateCxenseSdkConfigConsentOptions() {
        // The negation of consent is passed, so consentRequired is true until the user consents.
        configuration?.consentSettings?.consentRequired(consent.not())
    }

    /**
     * Body shape of the article ad-segments response, which JacksonRequest parses in
     * getArticleSegments.
     */
    class ArticleAdSegments(val adSegments: List<String>)

    /**
     * Starts a page-view event for SITE_ID with the given page name; context is only used to
     * report a rejected user id.
     */
    private fun getBuilder(pageName: String, context: Context?): PageViewEvent.Builder {
        val builder = PageViewEvent.Builder(siteId = SITE_ID, pageName = pageName)

        var userId: String? = GigyaManager.getInstance().getUserId()

        try {
            userId?.let { id -> builder.addExternalUserIds(ExternalUserId("inm", id)) }
        } catch (e: Exception) {
            // A throw from addExternalUserIds counts as an invalid id, reported only when it
            // differs from the stored one; for example, a 120-character id is logged as a length
            // error and a short id as an illegal-character error.
            if (context != null && userId != getLastTrackedInvalidUser(context)) {
                userId?.let { id -> storeLastTrackedInvalidUser(context, id) }
                val errorDesc: String = if (userId?.length!! > 100) {
                    "UserId length is greater than 100, length=" + userId?.length
                } else "UserId contains illegal characters"
                val bundle = Bundle().apply { putString("Error", errorDesc) }
                FirebaseAnalytics.getInstance(context.applicationContext).logEvent("cxense_external_user_id_error", bundle)
            }
        }

        return builder
    }

    /**
     * Null sections are ignored; the rnd is recorded before the exclusion check, so excluded
     * service names still update sectionLastRnd but push nothing.
     */
    fun trackSectionView(section: Section?, context: Context?) {
        if (section == null) { return }

        val build = getBuilder("SectionView", context)
            .setLocation(section.contentURL)
            .addCustomParameters(CustomParameter("categoryName", section.categoryName ?: "unknown"))
            .build()
        sectionLastRnd = Pair(section, build.rnd)

        if (Constants.CXENSE_EXCLUDED_SECTION_SERVICE_NAME.contains(section.serviceName)) return
        cxenseSdk.pushEvents(build)
    }

    /**
     * After the null check, builds an ArticleView event at the article URL with its id as a custom
     * parameter, records its rnd and pushes it.
     */
    fun trackArticleView(article: Article?, context: Context?) {
        if (article == null) { return }

        val build = getBuilder("ArticleView", context)
            .setLocation(article.url)
            .addCustomParameters(CustomParameter("articleId", article.id))
            .build()
        articleLastRnd = Pair(article, build.rnd)

        cxenseSdk.pushEvents(build)
    }

    /**
     * Requests segments for the widget id, identifying the user by the SDK default id and, when a
     * Gigya id exists, by that id too; a missing widget id or default id, an SDK error or no reply
     * in time falls back to the cache.
     */
    suspend fun getUserSegmentIds(): List<String> {
        val segments = withTimeoutOrNull(1000L) { // If no callback arrives within the timeout, the cached segments are returned
            suspendCancellableCoroutine<List<String>?> { cont ->
                val defaultUserId = getDefaultUserId()
                // Resuming with null skips the SDK call and lets the cached list be returned.
                if (CXENSE_WIDGET_ID.isBlank() || defaultUserId == null) {
                    cont.resume(null)
                } else {
                    val userIds = GigyaManager.getInstance().getUserId()?.let {
                        listOf(UserIdentity("cx", defaultUserId), UserIdentity("inm", it))
                    } ?: listOf(UserIdentity("cx", defaultUserId))

                    cxenseSdk.getUserSegmentIds(
                        userIds,
                        listOf(CXENSE_WIDGET_ID),
                        object : LoadCallback<List<String>> {
                            override fun onSuccess(data: List<String>) {
                                cont.resume(data)
                            }

                            override fun onError(throwable: Throwable) {
                                cont.resume(null)
                            }
                        }
                    )
                }
            }
        }

        // Only a non-null result replaces the cache, so an empty list from a successful call does
        // overwrite it but a failure never does.
        segments?.let { cachedUserSegmentIds = it }
        return segments ?: cachedUserSegmentIds
    }

    /**
     * Puts the article id into the configured URL's placeholder and fetches the segments with a
     * GET through the shared network queue; a null response, a request error or no configured URL
     * yields an empty list.
     */
    suspend fun getArticleSegments(config: AppConfig, article: Article): List<String> {
        val url = config.cxenseArticleAdSegmentsUrl?.replace("{articleId}", article.id)

        return suspendCancellableCoroutine { cont ->
            if (url != null) {
                val request = JacksonRequest(Request.Method.GET, url, null, Response.Listener<ArticleAdSegments> { response ->
                    cont.resumeIfActive(response?.adSegments ?: emptyList<String>())
                }, Response.ErrorListener {
                    cont.resumeIfActive(emptyList<String>())
                }, ArticleAdSegments::class.java)

                // Caching is off so each call fetches the article's segments again.
                request.setShouldCache(false)

                AppStateManager.getInstance().networkClient.addToRequestQueue(request)
            } else { cont.resumeIfActive(emptyList()) }
        }
    }

    companion object {
        const val SEGMENTS_CUSTOM_TARGETING_KEY = "CxSegments"

        private const val CXENSE_API_KEY = "YOUR_CXENSE_API_KEY"
        private const val CXENSE_USERNAME = "tracking@news.example"
        private const val SITE_ID = "YOUR_CXENSE_SITE_ID"
        private const val CXENSE_WIDGET_ID = "YOUR_CXENSE_WIDGET_ID"

        /**
         * Created eagerly and returned by getInstance.
         */
        private val instance = Cxense()

        @JvmStatic
        fun getInstance() = instance

        /**
         * Opened from the first non-null context and reused after that.
         */
        private var prefs: SharedPreferences? = null
        private const val PREFS_NAME = "cxense_prefs"
        private const val PREFS_KEY_INVALID_USER = "invalid_user_id"

        /**
         * Returns null until some call has supplied a non-null context.
         */
        private fun getSharedPrefs(context: Context?): SharedPreferences? {
            if (prefs == null) {
                context?.let {
                    prefs = it.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                }
            }
            return prefs
        }

        private fun storeLastTrackedInvalidUser(context: Context?, userId: String) {
            context?.let {
                val editor = getSharedPrefs(context)?.edit()
                editor?.putString(PREFS_KEY_INVALID_USER, userId)?.apply()
            }
        }

        /**
         * Returns an empty string when no context is given or nothing has been stored yet.
         */
        private fun getLastTrackedInvalidUser(context: Context?): String {
            context?.let {
                return getSharedPrefs(context)?.getString(PREFS_KEY_INVALID_USER, "") ?: ""
            }
            return ""
        }

        private const val TAG = "Cxense"
    }

    /**
     * getUserSegmentIds needs this to be non-null before it asks the SDK for segments.
     */
    fun getDefaultUserId(): String? = cxenseSdk.defaultUserId
}
