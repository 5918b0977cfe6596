/*
 * Standalone helpers used around article display. One derives a section label from article and
 * section data, and another builds a paywall tracking string. Another assembles a VAST ad request
 * URL from config, article tags, cached Cxense segments and the consent string. The rest check
 * feed and provider styles and set up a Compose ad placeholder. None of them keeps state of its
 * own; each reads only its arguments and the singletons it calls.
 */
package ie.brisavia

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.fragment.AdPlaceholder
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.media.Video
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.sdkmanager.SdkPrivacyManager
import ie.brisavia.tracking.Cxense
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.SectionUtils

import java.net.URLEncoder

fun getDeskedSectionNameForArticle(
    article: Article,
    sections: ArrayList<Section>,
    section: Section
): String {
    // The section flag wins before any lookup, so a disabled section always yields an empty label.
    if (section.disableInArticleDeskedSectionNameDisplay) {
        return ""
    }
    val sectionId: String = ArticleUtils.extractSectionId(article)
    // Finds the nearest section for the article's extracted id; an empty string results when none
    // is found or its categoryName is null, otherwise the name is trimmed.
    val sectionByWebId =
        SectionUtils.findNearestSection(sectionId, sections)
    if (sectionByWebId != null) {
        if (sectionByWebId.categoryName != null) {
            return sectionByWebId.categoryName.trim()
        }
    }
    return ""
}


/**
 * Works on a nullable receiver; the first field is the inverse of access, e.g. access=false, id
 * 42, itemsLimit 5, itemsUsed 3 gives "true|42|5|3"; a null response, null article or non-metered
 * article gives "false|0|0|0".
 */
fun MeteredAccessResponse?.meteredPaywallTransactionString(article: Article?): String {
    return if (article != null && article.isMetered && this != null) {
        "${!this.access}|${article.id}|${this.itemsLimit}|${this.itemsUsed}"
    } else {
        "false|0|0|0"
    }
}

fun isSw() = getAppFlavor() == AppFlavor.SundayWorld

/**
 * Always returns Indo, so isSw is currently always false.
 */
fun getAppFlavor(): AppFlavor {
    return AppFlavor.Indo
}

fun getVastUrl(config: AppConfig, video: Video, article: Article): String {
    val networkID = config.networkId ?: ""
    // Visible and hidden tag slugs are merged in that order, e.g. ["a","b"] and ["c"] give
    // "a,b,c".
    val slugs =
        (article.tags.slugs + article.hiddenTags.slugs)
            .joinToString(",")
    val cxseg =
        Cxense.getInstance()
            .cachedUserSegmentIds
            .joinToString(",")
    // The article_taglist key is left out entirely when the article has no slugs.
    val custParams = if (slugs.isNotEmpty()) {
        "CxSegments=$cxseg&article_taglist=$slugs&page_type=detail&page_secure=${article.isPremium}&platform=app"
    } else {
        "CxSegments=$cxseg&page_type=detail&page_secure=${article.isPremium}&platform=app"
    }
    // The ad unit path is networkId plus "/advSectiontree" when that is non-empty, with every
    // slash escaped, e.g. "123" and "news/ireland" give "123%2Fnews%2Fireland".
    val network = (networkID + (if (article.advSectiontree.isEmpty()) "" else "/${article.advSectiontree}"))
        .replace("/", "%2F")
    // A missing consent string becomes empty rather than the text "null".
    val consentString = SdkPrivacyManager.getConsentManager().getConsentString() ?: ""

   // The correlator changes with each call's timestamp; cust_params is encoded as a whole, so its
   // own & and = characters stay inside one query value.
   return "https://pubads.g.doubleclick.net/gampad/ads?sz=620x345" +
            "&iu=" + network +
            "&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1" +
            "&cmsid=" + (config.cmsId ?: "") +
            "&vid=" + video.id +
            "&description_url=" + urlEncodeParam(article.url) +
            "&correlator=" + System.currentTimeMillis() +
            "&ad_rule=1" +
            "&gdpr=1&gdpr_consent=$consentString" +
            "&msid=MSID_PLACEHOLDER" +
            "&cust_params=" + urlEncodeParam(custParams)
}

/**
 * Form encoding, so spaces become "+" rather than "%20".
 */
fun urlEncodeParam(param: String): String {
    return URLEncoder.encode(param, "UTF-8")
}

/**
 * Exact, case-sensitive match; any other or null style makes both checks false.
 */
fun Feed.isForceDark() = this.style == "dark"
fun Feed.isForceLight() = this.style == "light"

fun Provider.isForceDark() = this.style == "dark"
fun Provider.isForceLight() = this.style == "light"

fun ComposeView.setGalleryAdPlaceholder() {
    // Ties disposal of the composition to destruction of the view tree's lifecycle owner.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    setContent {
        AdPlaceholder()
    }
}
