/*
 * Loads the app's general configuration once, caches it, and serves it to callers through
 * callbacks and three StateFlows. getConfig answers at once from the cache, or queues the listener
 * and starts a shared ConfigFetcher. On success the sections are enriched by initSections, then
 * the cache and flows are set and every queued listener is notified; on error every queued
 * listener gets the error. A throttled check sends a HEAD request and, when the returned
 * last-modified value differs from the cached one, fetches a new config into refreshedConfig only.
 * applyAndGetLatestConfig later promotes that pending config into the cache and the flows.
 */
package ie.brisavia.manager.config

import android.content.Context
import android.graphics.Color
import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError

import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.net.HeadRequest
import ie.brisavia.net.NetworkClient
import ie.brisavia.util.ColorUtils
import ie.brisavia.util.SectionUtils
import ie.brisavia.util.SectionUtilsKt
import ie.brisavia.util.WidgetUtils

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Singleton built only through getInstance, because the constructor is private.
 */
class GeneralConfigManager private constructor(context: Context) {
    /**
     * Keeps the application context rather than the caller's, since the instance lives as long as
     * INSTANCE.
     */
    private val context: Context = context.applicationContext
    /**
     * Created on the first cache miss and reused afterwards; each later miss calls getConfig on
     * this same fetcher again.
     */
    private var configFetcher: ConfigFetcher? = null
    /**
     * Blocks overlapping refresh checks: set when a HEAD request starts and cleared on every
     * completion path of that request and of the follow-up fetch.
     */
    @Volatile
    internal var refreshing = false
    /**
     * -1 means no check yet; holds System.nanoTime converted to seconds, so only differences
     * between such values are meaningful.
     */
    private var lastConfigRefreshCheckTimeInSeconds: Long = -1
    private var generalConfig: GeneralConfig? = null
    /**
     * Pending config from a refresh; non-null means an update is waiting for
     * applyAndGetLatestConfig.
     */
    internal var refreshedConfig: GeneralConfig? = null
    /**
     * Listeners waiting for the first fetch; emptied after each success or error.
     */
    private val configListeners = ArrayList<ConfigListener>()

    /**
     * Each flow stays null until the first fetch succeeds or a refreshed config is applied.
     */
    private val _appSectionsConfig = MutableStateFlow<Sections?>(null)
    val appSectionsConfig: StateFlow<Sections?> = _appSectionsConfig
    private val _articleTemplates = MutableStateFlow<GeneralConfig.ArticleTemplates?>(null)
    val articleTemplates: StateFlow<GeneralConfig.ArticleTemplates?> = _articleTemplates
    private val _snippets = MutableStateFlow<java.util.ArrayList<Snippet>?>(null)
    val snippets: StateFlow<java.util.ArrayList<Snippet>?> = _snippets

    /**
     * Two calls made before the fetch completes both land in configListeners, and each is notified
     * exactly once when it finishes.
     */
    fun getConfig(listener: ConfigListener) {
        if (generalConfig != null) {
            notifyListenerObtained(generalConfig!!, listener)
        } else {
            configListeners.add(listener)

            if (configFetcher == null) {
                configFetcher = ConfigFetcher(true, NORMAL_REQUEST_TAG, object : ConfigFetcher.ConfigListener {
                    override fun onFetched(config: GeneralConfig) {
                        // Runs before caching, so listeners and flow collectors only ever see
                        // sections that already include the bookmark section and the propagated
                        // settings.
                        initFetchedConfig(config)
                        generalConfig = config
                        _appSectionsConfig.value = config.sections
                        _articleTemplates.value = config.articleTemplates
                        _snippets.value = config.htmlSnippets

                        for (configListener in configListeners) {
                            notifyListenerObtained(config, configListener)
                        }
                        // Cleared so a later fetch result does not notify these listeners a second
                        // time.
                        configListeners.clear()
                    }

                    override fun onError(error: VolleyError?) {
                        for (configListener in configListeners) {
                            configListener.onConfigError(error)
                        }
                        configListeners.clear()
                    }
                })
            }
            // Called on every miss, including while an earlier fetch may still be in flight.
            configFetcher?.getConfig(context)
        }
    }

    internal fun initFetchedConfig(config: GeneralConfig) {
        initSections(config.sections)
    }

    private fun notifyListenerObtained(config: GeneralConfig, listener: ConfigListener) {
        listener.onConfigObtained(config.sections, config.articleTemplates, config.htmlSnippets)
    }

    /**
     * Mutates sections in place: appends a bookmark section, then copies top-level settings
     * (colors, ad positions, flag durations, display options) into the section list.
     */
    private fun initSections(sections: Sections) {
        val color = Color.parseColor(ColorUtils.getHexColor(sections.applicationColor))
        val bookmarkSection = SectionUtils.createBookmarkSection(color, context, sections)
        // Added before the init passes so the bookmark section is processed like every other
        // section.
        sections.sections.add(bookmarkSection)

        SectionUtils.initSectionTypes(sections.sections, Section.Type.SECTION)
        SectionUtils.addSectionParenthood(sections.sections)
        SectionUtils.initColors(sections.sections, sections.applicationColor, sections.applicationHighlightColor)
        SectionUtils.initNativePositionsArray(sections.sections, sections.nativePositions)
        SectionUtils.initMPUPositionsArray(sections.sections, sections.mpuPositions)
        SectionUtils.initTaboolaPositionsArray(sections.sections, sections.taboolaAdPositions)
        SectionUtils.initAdUnits(sections.sections, sections.baseMobAd)

        // Global state, overwritten on every fetch, including a refresh that has not yet been
        // applied.
        WidgetUtils.widgets = sections.widgets
        SectionUtils.initSectionsFlagDisplayDurations(
            sections.sections,
            sections.flagBreakingDisplayDuration,
            sections.flagLatestDisplayDuration,
            sections.flagLiveDisplayDuration,
            sections.flagExclusiveDisplayDuration,
            sections.flagMegaBreakingDisplayDuration,
            sections.flagRevealedDisplayDuration
        )

        SectionUtils.initSectionsDisableDeduplication(sections.sections, sections.disableDeduplication)
        SectionUtils.initSectionsMuteAudioInAds(sections.sections, sections.muteAudioInAds)

        SectionUtils.initSectionsProviders(sections.sections, sections.providers)
        SectionUtils.initSectionsOutbrainConfig(sections.sections, sections.outbrainConfig)
        SectionUtils.initSectionsArticleMpuConfig(sections.sections, sections.inArticleMpuConfig)
        SectionUtils.initSectionsBackgroundLabelColor(sections.sections, sections.sectionLabelBackgroundColor)
        SectionUtils.initSectionsReadMoreButtonText(sections.sections, sections.readMoreButtonText)
        SectionUtils.initSectionsDisableArticleDeskedSectionName(
            sections.sections,
            sections.isDisableInArticleDeskedSectionNameDisplay
        )
        SectionUtils.initSectionShowTimestamp(sections.sections, sections.showTimestamp)
        SectionUtils.initSectionShowReadingTime(sections.sections, sections.showReadingTime)
        SectionUtils.initSectionHideDuplicateArticles(sections.sections, sections.hideDuplicateArticles)

        // Runs after all other passes, following addSectionParenthood.
        SectionUtilsKt.initSectionParents(sections.sections)
    }

    /**
     * Synchronized so two callers cannot both pass the throttle test. The timestamp is updated
     * before the refreshing test, so a call made while a check is running still restarts the
     * throttle window.
     */
    @Synchronized
    private fun checkForRefreshedConfigIfNeeded() {
        if (generalConfig == null || !shouldCheckForNewConfig(generalConfig!!.sections.configRefreshRateCapInSeconds)) {
            return
        }
        lastConfigRefreshCheckTimeInSeconds = TimeUnit.SECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS)
        if (!refreshing) {
            Log.i(TAG, "checkForRefreshedConfigIfNeeded: checking")
            refreshing = true
            // The HEAD response value is compared with the cached sectionsLastModified; a full
            // fetch follows only when both are known and differ.
            NetworkClient.getInstance().addToRequestQueue(HeadRequest("https://config.newsapp.example/editorial/phone_apps/android/mobileappconfig_v7.3.2.json", Response.Listener { newLastModifiedValue ->
                val sectionsLastModified = if (generalConfig != null) generalConfig!!.sectionsLastModified else null
                // Only fetch the full config when its last-modified value has changed
                if (sectionsLastModified != null && newLastModifiedValue != sectionsLastModified) {
                    // The result goes only into refreshedConfig; generalConfig and the flows keep
                    // the active config until it is applied.
                    ConfigFetcher(false, REFRESH_REQUEST_TAG, object : ConfigFetcher.ConfigListener {
                        override fun onFetched(config: GeneralConfig) {
                            Log.i(TAG, "onRefreshed:")
                            initFetchedConfig(config)
                            refreshedConfig = config
                            refreshing = false
                        }

                        override fun onError(error: VolleyError?) {
                            Log.i(TAG, "onError:")
                            refreshing = false
                        }
                    }).getConfig(context)
                } else {
                    // Unchanged or unknown last-modified value: nothing to fetch, so the guard is
                    // released here.
                    refreshing = false
                }
            }, Response.ErrorListener { refreshing = false }))
        } else {
            Log.i(TAG, "checkForRefreshedConfigIfNeeded: already checking")
        }
    }

    /**
     * A negative cap disables refresh checks. Example: last check at 1000 s and cap 300 gives true
     * once the current time reaches 1300 s.
     */
    private fun shouldCheckForNewConfig(refreshRateCapInSeconds: Int): Boolean {
        if (refreshRateCapInSeconds < 0) {
            return false
        }
        return lastConfigRefreshCheckTimeInSeconds + refreshRateCapInSeconds <= TimeUnit.SECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS)
    }

    fun isConfigUpdateAvailable() = refreshedConfig != null

    /**
     * Promotes the pending refresh into the cache and the flows; listeners in configListeners are
     * not notified. Returns null if no config has ever been fetched.
     */
    fun applyAndGetLatestConfig(): GeneralConfig? {
        if (refreshedConfig != null) {
            generalConfig = refreshedConfig
            refreshedConfig = null
            _appSectionsConfig.value = generalConfig!!.sections
            _articleTemplates.value = generalConfig!!.articleTemplates
            _snippets.value = generalConfig!!.htmlSnippets
        }
        return generalConfig
    }

    /**
     * Each queued request receives exactly one of these callbacks.
     */
    abstract class ConfigListener {
        abstract fun onConfigObtained(
            sections: Sections,
            articleTemplates: GeneralConfig.ArticleTemplates,
            htmlTemplates: java.util.ArrayList<Snippet>
        )

        abstract fun onConfigError(error: VolleyError?)
    }

    fun checkForRefreshedConfig() { }

    companion object {
        private const val NORMAL_REQUEST_TAG = "CONFIG"
        private const val REFRESH_REQUEST_TAG = "CONFIG_REFRESH"
        internal val TAG = GeneralConfigManager::class.java.simpleName
        private var INSTANCE: GeneralConfigManager? = null

        @JvmStatic
        fun getInstance(context: Context): GeneralConfigManager {
            // Creates the instance on the first call; on later calls the context argument is
            // ignored.
            return INSTANCE ?: GeneralConfigManager(context).also { INSTANCE = it }
        }
    }
}
