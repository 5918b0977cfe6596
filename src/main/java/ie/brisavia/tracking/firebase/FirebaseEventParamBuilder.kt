/*
 * Collects Firebase analytics event parameters into a single Android Bundle. It starts from a
 * fixed set of app, locale, user and subscription values, and callers then chain groups for
 * sections, articles, screens, walls, content, clicks, search, ecommerce and display settings.
 * Every chaining method writes into the same bundle and returns the builder, so a later call that
 * writes an existing key replaces the earlier value, and call order decides what is sent. Most
 * string values pass through addParam, which turns null or blank into an explicit null entry,
 * while a few numeric and list values go onto the bundle directly.
 */
package ie.brisavia.tracking.firebase

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate

import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.AnalyticsWrapper
import ie.brisavia.util.DateUtils
import ie.brisavia.util.Prefs
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState

import java.util.Locale

/**
 * The default arguments are evaluated each time a builder is created, so the user id and
 * subscription reflect the singletons at that moment; passing explicit values overrides them.
 */
class FirebaseEventParamBuilder(val userId: String? = GigyaManager.getInstance().userId,
                                val subscription: Subscription? = SubscriptionRepository.getInstance().getSubscription()) {

    /**
     * Shared output of every builder method; it is filled in place and never replaced, so a caller
     * holding the reference sees every later addition.
     */
    val bundle = Bundle()

    init {
        // Runs before any chained call, so the defaults are written first and any group method
        // that writes the same key, such as the metered subscription fields, overrides them.
        addDefaultParams()
    }

    private fun addDefaultParams() {
        addParam("app_platform", "android")
        addParam("inm_product", "app")
        addParam("app_build_version", "7.9.0(3872)_android")
        addParam("publication", "independent.ie")
        addParam("language", Locale.getDefault().language)
        // With no subscription, the four subscription keys below are stored as null entries rather
        // than left out.
        addParam("gigya_id", userId)
        addParam("user_subscription_status", subscription?.skuCode)
        addParam("user_subscription_start_date", subscription?.originalStartDate)
        addParam("user_subscription_finish_date", subscription?.finishAt)
        addParam("user_custom_id", subscription?.userId)
    }

    fun addSectionParams(section: Section?): FirebaseEventParamBuilder {
        // Both keys use the same category; for "news:sport" the section becomes
        // "news|sport|n/a|n/a|n/a" while page_title keeps the raw "news:sport".
        addParam("content_site_section", getContentSiteSection(section?.adobeAnalyticsCategory))
        addParam("page_title", section?.adobeAnalyticsCategory)

        return this
    }

    fun addArticleParams(article: Article?, articleState: ArticleState?, adobeAnalyticsCat: String?): FirebaseEventParamBuilder {
        addParam("page_title", article?.headline)
        // isWallVisible returns null for a null state, and toString then gives the text "null",
        // which is not blank and so is stored as that string rather than as a null entry.
        addParam("content_wall_visible", isWallVisible(articleState).toString())
        addParam("article_user_wall", articleState?.let { getUserWallString(it) })
        addParam("content_related_content", getArticleRelatedContent(article))
        // The site section comes from the passed category, not from the article.
        addParam("content_site_section", getContentSiteSection(adobeAnalyticsCat))

        // Runs last so that metered user data can replace the subscription defaults written at
        // construction.
        addMeteredContentParams(articleState)

        return this
    }

    fun addEcommerceParams(siteSection: String?, id: String, type: String, author: String, source: String, currency: String?, value: Double): FirebaseEventParamBuilder {
        addParam("content_site_section", getContentSiteSection(siteSection))
        addParam("content_id", id)
        addParam("content_type", type)
        addParam("content_author", author)
        addParam("content_publication_source", source)
        addParam(com.google.firebase.analytics.FirebaseAnalytics.Param.CURRENCY, currency)
        addParam(com.google.firebase.analytics.FirebaseAnalytics.Param.METHOD, null)
        // Written directly because addParam only handles strings, so this key always carries a
        // number.
        bundle.putDouble(com.google.firebase.analytics.FirebaseAnalytics.Param.VALUE, value)

        return this
    }

    fun addScreenParamSet(screenName: String, contentGroup: String?): FirebaseEventParamBuilder {
        // custom_screen_name keeps the full prefixed name, while screen_name is cut to its first
        // 100 characters; a 120-character name yields 123 characters in the first key and 100 in
        // the second.
        addParam("custom_screen_name", "In:$screenName")
        addParam("screen_name", "In:$screenName".take(100))
        addParam("content_group", contentGroup)

        return this
    }

    fun addWallParamSet(article: Article?): FirebaseEventParamBuilder {

        addParam("content_wall_type", getArticleWallType(article))
        addParam("content_wall_id", null)

        return this
    }

    fun addContentParamSet(article: Article?, section: Section? = null): FirebaseEventParamBuilder {
        addParam("content_author", article?.byline)
        addParam("content_char_count", null)
        addParam("content_id", article?.id)
        addParam("content_image_count", null)
        addParam("content_layout", null)
        addParam("content_access_level", getContentAccessLevel(article))
        addParam("content_publication_timestamp", DateUtils.getArticlePubDateAsISO8601(article?.pubDate))
        addParam("content_publication_source", article?.originalSource)
        // For an article, visible and hidden tag slugs are joined with commas, so ["politics"] and
        // ["budget"] give "politics,budget"; an empty join is blank and stored as null. Without an
        // article the tag comes from a tag-type section instead.
        addParam("content_taglist", article?.let {
            (it.tags.slugs + it.hiddenTags.slugs).joinToString(",")
        } ?: let {
            getTagList(section)
        })
        addParam("content_type", article?.articleType)
        addParam("content_word_count", null)
        addParam("content_archive", null)
        addParam("content_rec_source", null)
        return this
    }

    private fun getTagList(section: Section?): String? {
        var tag: String? = null
        // Only section service names starting with "tag/" yield a tag; any other section gives
        // null.
        if (section != null && section.serviceName?.startsWith("tag/") == true) {
            // Empty pieces are dropped before taking the last one, so "tag/brexit/" gives "brexit"
            // and a bare "tag/" gives "tag".
            val slug = section.serviceName?.split("/")?.filter { it.isNotEmpty() }?.last()
            tag = slug
        }
        return tag
    }

    /**
     * Writes the same keys as the article overload, but only content_id gets a value; the rest are
     * set to null, replacing any values written earlier.
     */
    fun addContentParamSet(articleId: String): FirebaseEventParamBuilder {
        addParam("content_author", null)
        addParam("content_char_count", null)
        addParam("content_id", articleId)
        addParam("content_image_count", null)
        addParam("content_layout", null)
        addParam("content_access_level", null)
        addParam("content_publication_timestamp", null)
        addParam("content_publication_source", null)
        addParam("content_taglist", null)
        addParam("content_type", null)
        addParam("content_word_count", null)
        addParam("content_archive", null)
        addParam("content_rec_source", null)
        return this
    }

    private fun getContentAccessLevel(article: Article?): String? {
        if (article != null) {
            // Premium is checked first, so an article flagged both premium and metered reports
            // "premium".
            return when {
                article.isPremium -> "premium"
                article.isMetered -> "metered"
                else -> "free"
            }
        }
        return null
    }

    fun addArticleDNAParamSet(article: Article?): FirebaseEventParamBuilder {
        addParam("content_dnareason", null)
        addParam("content_dnamedium", null)
        addParam("content_dnagenre", null)
        addParam("content_dnauserneed", null)
        addParam("content_dnaorientation", null)
        addParam("content_dnarationality", null)
        addParam("content_dnareadingtime", null)

        return this
    }


    /**
     * The item name is lowercased before storing, while the url and block pass through as given.
     */
    fun addClickParamSet(itemName: String?, itemUrl: String?, itemBlock: String): FirebaseEventParamBuilder {
        addParam(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_NAME, itemName?.lowercase())
        addParam("item_url", itemUrl)
        addParam("item_block", itemBlock)

        return this
    }

    private fun addMeteredContentParams(articleState: ArticleState?): FirebaseEventParamBuilder {

        val meteredResponse = articleState?.meteredAccessResponse

        // Checks the repository directly rather than the constructor's subscription, so an
        // explicitly passed subscription does not prevent the override.
        if (SubscriptionRepository.getInstance().getSubscription() == null
                && meteredResponse != null) {

            addParam("user_subscription_status", meteredResponse.skuCode)
            addParam("user_subscription_start_date", meteredResponse.originalStartDate)
            addParam("user_subscription_finish_date", meteredResponse.finishAt)
            addParam("user_custom_id", meteredResponse.userId)
        }

        return this
    }

    fun addEcommerceItems(plans: List<SubscriptionPlan>, itemListPrefix: String, itemListSectionPath: String): FirebaseEventParamBuilder {
        val bundles = arrayListOf<Bundle>()
        // Items are numbered from 1, so the first plan gets index 1.
        plans.forEachIndexed { index, plan ->
            bundles.add(getSubscriptionBundle(index + 1, plan))
        }
        bundle.putParcelableArrayList(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEMS, bundles)
        // The list name joins prefix and section path with an underscore, so "paywall" and "news"
        // give "paywall_news"; each item's own list name stays null.
        bundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_LIST_NAME, "${itemListPrefix}_$itemListSectionPath")
        return this
    }

    fun addConfigCustomParams(context: Context): FirebaseEventParamBuilder {
        // Written directly to the bundle, so the theme string and text size are never turned into
        // nulls.
        val scale = Prefs.getArticleTextSizePercentage(context)
        val uiMode = getThemeString(context)
        bundle.putString("config_colour", uiMode)
        bundle.putInt("config_textsize", scale)

        return this
    }

    fun addSearchResultParams(searchTerm: String, hasResults: Boolean, section: Section): FirebaseEventParamBuilder {
        // These fixed values describe a search page as free and unwalled, replacing whatever
        // earlier calls set for the same keys.
        this.addParam("content_group", "search")
        this.addParam("search_term", searchTerm)
        this.addParam("search_results", hasResults.toString())
        this.addParam("content_access_level", "free")
        this.addParam("content_wall_type", "none")
        this.addParam("content_site_section", getContentSiteSection(section.adobeAnalyticsCategory))
        this.addParam("article_user_wall", "none")
        this.addParam("content_wall_visible", "false")
        this.addParam("account_type", AnalyticsWrapper.getIdentityAccountType())
        this.addParam("article_user_wall_test", "none")

        return this
    }

    private fun getThemeString(context: Context): String {
        // An explicit app-level night mode wins; any other mode, such as follow-system, falls back
        // to the night bits of the current configuration.
        return when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_YES -> {
                "UserDark"
            }
            AppCompatDelegate.MODE_NIGHT_NO -> {
                "UserLight"
            }
            else -> {
                when (context.resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_YES -> {
                        "SystemDark"
                    }
                    Configuration.UI_MODE_NIGHT_NO -> "SystemLight"
                    else -> "Unknown"
                }
            }
        }
    }

    /**
     * Same order as the access level check, but metered articles report "meter" here; a
     * non-premium, non-metered article that requires registration gives "registration".
     */
    private fun getArticleWallType(article: Article?): String? {
        return if (article == null) {
            null
        } else
            when {
                article.isPremium -> "premium"
                article.isMetered -> "meter"
                article.requiresRegistration() -> "registration"
                else -> "none"
            }
    }

    /**
     * Always produces exactly five pipe-separated slots: missing parts become "n/a" and parts
     * after the fifth are dropped, so null gives "n/a|n/a|n/a|n/a|n/a" and "a:b:c:d:e:f" gives
     * "a|b|c|d|e". The result is never blank.
     */
    private fun getContentSiteSection(adobeAnalyticsCategory: String?): String {
        val split = adobeAnalyticsCategory?.split(":") ?: listOf()
        return "${split.getOrElse(0) { "n/a" }}|${split.getOrElse(1) { "n/a" }}|${split.getOrElse(2) { "n/a" }}|${split.getOrElse(3) { "n/a" }}|${split.getOrElse(4) { "n/a" }}"
    }

    private fun addParam(key: String, value: String?) {
        // Blank strings such as "" or "  " are also stored as null, so the key is still present
        // but has no value.
        if (value.isNullOrBlank()) {
            bundle.putString(key, null)
        } else {
            bundle.putString(key, value)
        }
    }

    private fun getArticleRelatedContent(article: Article?): String? {
        return article?.let {
            // Five pipe-separated counts with a fixed 0 in the second slot; 2 galleries, 5 photos,
            // no audio and 1 video give "2|0|5|0|1".
            with(it) {
                "${totalGalleries}|${0}|${totalPhotos}|${totalSoundcloud}|${totalVideos}"
            }
        }
    }

    private fun getSubscriptionBundle(index: Int, plan: SubscriptionPlan): Bundle {
        val itemBundle = Bundle()
        itemBundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_ID, plan.flipPayProduct.skuCode)
        itemBundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_NAME, plan.flipPayProduct.name)
        // The discount is always 0.0 and the descriptive fields are explicit nulls, so only sku
        // code, name, index and price vary per plan.
        itemBundle.putDouble(com.google.firebase.analytics.FirebaseAnalytics.Param.DISCOUNT, 0.0)
        itemBundle.putLong(com.google.firebase.analytics.FirebaseAnalytics.Param.INDEX, index.toLong())
        itemBundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_BRAND, null)
        itemBundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_CATEGORY, null)
        itemBundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_LIST_ID, null)
        itemBundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_LIST_NAME, null)
        itemBundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.ITEM_VARIANT, null)
        itemBundle.putString("item_location_id", null)
        itemBundle.putDouble(com.google.firebase.analytics.FirebaseAnalytics.Param.PRICE, plan.price)
        return itemBundle
    }

    private fun getUserWallString(articleState: ArticleState): String? {
        // The when has no else branch, so every ArticleState subtype must be listed; a new subtype
        // needs a branch here and in isWallVisible.
        return when (articleState) {
            is ArticleState.BlockedShowMeteringExpired,
            is ArticleState.BlockedShowMeteringExpiredPackagesError,
            is ArticleState.BlockedShowMeteringSuspendedAccount -> {
                "meter - pay limit"
            }
            is ArticleState.BlockedShowMeteringRegisterOrLogIn -> {
                "meter - reg"
            }
            is ArticleState.BlockedShowMeteringIncompleteUserData -> {
                "meter - FPD"
            }
            is ArticleState.BlockedShowRegistration -> {
                "registration"
            }
            is ArticleState.BlockedShowSubscribe,
            is ArticleState.BlockedShowSubscribePackagesError,
            is ArticleState.BlockedShowSuspendedAccount -> {
                "paywall"
            }
            is ArticleState.NotBlocked,
            is ArticleState.NotBlockedShowMetering,
            is ArticleState.NotBlockedShowMeteringSoftNudge -> {
                "none"
            }
        }
    }

    private fun isWallVisible(articleState: ArticleState?): Boolean? {
        // Every Blocked state counts as a visible wall and every NotBlocked state, including the
        // metering nudges, as none; a null state stays null for the caller.
        return when (articleState) {
            is ArticleState.BlockedShowSubscribe,
            is ArticleState.BlockedShowSubscribePackagesError,
            is ArticleState.BlockedShowSuspendedAccount,
            is ArticleState.BlockedShowRegistration,
            is ArticleState.BlockedShowMeteringExpired,
            is ArticleState.BlockedShowMeteringExpiredPackagesError,
            is ArticleState.BlockedShowMeteringSuspendedAccount,
            is ArticleState.BlockedShowMeteringRegisterOrLogIn,
            is ArticleState.BlockedShowMeteringIncompleteUserData -> {
                true
            }
            is ArticleState.NotBlocked,
            is ArticleState.NotBlockedShowMetering,
            is ArticleState.NotBlockedShowMeteringSoftNudge -> {
                false
            }
            null -> {
                null
            }
        }
    }
}
