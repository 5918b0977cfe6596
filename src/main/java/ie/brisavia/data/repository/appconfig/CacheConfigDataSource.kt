/*
 * Caches a GeneralConfig in private SharedPreferences as raw strings: the app config and HTML
 * snippets as their original JSON, and each article template under its own key. The constructor
 * discards the whole store when it was written under a different currentAppVersion, then records
 * the current one. storeConfig queues all strings in one editor commit. getConfig reparses the
 * JSON and rebuilds the config only when every piece is present, so a partial or unreadable store
 * reads as no cache at all.
 */
package ie.brisavia.data.repository.appconfig

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Templates
import ie.brisavia.util.JSONUtils

/**
 * Persists the entire general config to disk.
 */
class CacheConfigDataSource(
    application: Application,
    val currentAppVersion: String = "7.9.0"
) : CachedConfigSource {

    /**
     * Key names are the on-disk format; renaming one orphans existing entries, and getConfig then
     * returns null until the next store.
     */
    private companion object {
        const val PREFS_NAME = "app_config_cache_store"
        const val KEY_APP_CONFIG = "app_config"
        const val KEY_SNIPPETS = "snippets"
        const val KEY_DEFAULT_TEMPLATE = "default_template"
        const val KEY_FEATURED_TEMPLATE = "featured_template"
        const val KEY_OPED_TEMPLATE = "oped_template"
        const val KEY_LISTICLE_1_TEMPLATE = "listicle_1_template"
        const val KEY_LISTICLE_2_TEMPLATE = "listicle_2_template"
        const val KEY_SUBSCRIPTIONS_TEMPLATE = "subscriptions_template"
        const val KEY_APP_VERSION = "app_config_version"
    }

    private val prefs: SharedPreferences = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    init {
        // A cache written by a different app version is discarded
        val storedVersion = prefs.getString(KEY_APP_VERSION, null)
        // A null stored version means a fresh store, so nothing is cleared. For example, a stored
        // 7.8.0 with a current 7.9.0 clears everything.
        if (storedVersion != null && storedVersion != currentAppVersion) {
            clearConfig()
        }
        // Written after the clear, because clearConfig also removes this key.
        prefs.edit().putString(KEY_APP_VERSION, currentAppVersion).apply()
    }

    override suspend fun storeConfig(generalConfig: GeneralConfig) {
        // All puts share one editor, so they are written together by the single apply() below.
        prefs.edit().apply {
            putString(KEY_APP_CONFIG, generalConfig.appConfigOriginalJson)
            putString(KEY_SNIPPETS, generalConfig.htmlSnippetsOriginalJson)
            // Inside this block the template names come from articleTemplates, while putString
            // still resolves to the editor.
            generalConfig.articleTemplates.apply {
                putString(KEY_DEFAULT_TEMPLATE, articleTemplateDefault)
                putString(KEY_FEATURED_TEMPLATE, articleTemplateFeatured)
                putString(KEY_OPED_TEMPLATE, articleTemplateOpEd)
                putString(KEY_LISTICLE_1_TEMPLATE, articleTemplateListicle1)
                putString(KEY_LISTICLE_2_TEMPLATE, articleTemplateListicle2)
                putString(KEY_SUBSCRIPTIONS_TEMPLATE, subscriptionsTemplate)
            }
            // Resolves to SharedPreferences.Editor.apply, which updates memory at once and writes
            // to disk asynchronously.
            apply()
        }

        generalConfig.appConfigOriginalJson = null
        generalConfig.htmlSnippetsOriginalJson = null
    }

    override suspend fun getConfig(): GeneralConfig? {
        val appConfig = getAppConfig()
        val htmlTemplate = getSnippets()
        val defaultTemplate = prefs.getString(KEY_DEFAULT_TEMPLATE, null)
        val featuredTemplate = prefs.getString(KEY_FEATURED_TEMPLATE, null)
        val opedTemplate = prefs.getString(KEY_OPED_TEMPLATE, null)
        val listicle1Template = prefs.getString(KEY_LISTICLE_1_TEMPLATE, null)
        val listicle2Template = prefs.getString(KEY_LISTICLE_2_TEMPLATE, null)
        val subscriptionsTemplate = prefs.getString(KEY_SUBSCRIPTIONS_TEMPLATE, null)

        // Snippets are only checked for null, while every template must also be non-empty.
        if (appConfig == null || htmlTemplate == null ||
            defaultTemplate.isNullOrEmpty() || featuredTemplate.isNullOrEmpty() ||
            opedTemplate.isNullOrEmpty() || listicle1Template.isNullOrEmpty() ||
            listicle2Template.isNullOrEmpty() || subscriptionsTemplate.isNullOrEmpty()
        ) {
            return null
        }

        return GeneralConfig(
            appConfig = appConfig,
            htmlSnippets = htmlTemplate.templates,
            articleTemplates = GeneralConfig.ArticleTemplates(
                articleTemplateDefault = defaultTemplate,
                articleTemplateFeatured = featuredTemplate,
                articleTemplateOpEd = opedTemplate,
                articleTemplateListicle1 = listicle1Template,
                articleTemplateListicle2 = listicle2Template,
                subscriptionsTemplate = subscriptionsTemplate
            )
        )
    }

    override fun clearConfig() {
        prefs.edit().clear().apply()
    }

    private fun getAppConfig(): AppConfig? {
        // runCatching turns a parse failure into null, so corrupt JSON is treated like a missing
        // entry.
        return prefs.getString(KEY_APP_CONFIG, null)?.runCatching {
            JSONUtils.convertToObject(this, AppConfig::class.java)
        }?.getOrNull()
    }

    private fun getSnippets(): Templates? {
        return prefs.getString(KEY_SNIPPETS, null)?.runCatching {
            JSONUtils.convertToObject(this, Templates::class.java)
        }?.getOrNull()
    }
}
