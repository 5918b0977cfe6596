/*
 * Builds HTML fragments for an article web view by filling named templates with values. The
 * templates arrive once as an array of Snippet objects and are turned into a name-to-HTML map.
 * Each builder looks up its template by a fixed name and swaps `{placeholder}` tokens with plain
 * `String.replace`. When a template is missing, most builders return an empty string. Several
 * outputs embed `AndroidJSInterface` calls, so buttons in the page can call back into the app. One
 * shared instance comes from `getInstance`; the first call decides which templates are used.
 */
package ie.brisavia.builder

import android.content.Context
import android.text.TextUtils

import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.media.Embed
import ie.brisavia.model.article.media.ImageGallery
import ie.brisavia.model.article.media.Video
import ie.brisavia.model.article.media.htmlId
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.util.isInDarkMode
import ie.brisavia.util.ImageUrlUtils
import ie.brisavia.webview.SubscriptionJavascriptInterface

import java.net.MalformedURLException
import java.net.URL

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so instances come only from the companion's `getInstance`, which
 * caches the first one built.
 */
class HtmlSnippetBuilder private constructor(htmlTemplates: Array<Snippet>) {
    private val htmlTemplatesMap: Map<String, String>

    init {
        // Keyed by `templateName`; if two snippets share a name, `associate` keeps the later one.
        htmlTemplatesMap = htmlTemplates.associate { it.templateName to it.templateHtml }
    }

    fun replaceImageUrlCrop(imageUrl: String, crop: String): String {
        try {
            val url = URL(imageUrl)
            val urlPath = url.path
            val paths = urlPath.split("/")
            // Query and fragment are collected so they can be cut off the end of the URL string
            // and appended again after the path is rebuilt.
            val suffix = (url.query?.let { "?$it" } ?: "") + (url.ref?.let { "#$it" } ?: "")
            // Query and fragment are stripped first, then the path, leaving only scheme and
            // authority as the base that the new path is appended to.
            val sb = StringBuilder(url.toString().removeSuffix(suffix).removeSuffix(urlPath))
            var previous = ""
            paths.forEach {
                if (it.isNotEmpty()) {
                    // `previous` is updated for every segment, empty ones included. The crop
                    // therefore replaces only a segment directly after `AUTOCROP`, and `AUTOCROP`
                    // itself is kept.
                    if (previous == "AUTOCROP")
                        sb.append("/$crop")
                    else
                        sb.append("/").append(it)
                }
                previous = it
            }
            sb.append(suffix)
            return sb.toString()
        } catch (e: MalformedURLException) {
            // An unparsable URL is handed back unchanged.
            return imageUrl
        }
    }

    fun getGalleryItemOpenUrl(galleryIndex: Int): String {
        return InternalUrlBuilder.buildOpenMediaGalleryUrl(galleryIndex)
    }

    fun createBottomReadMoreSeparatorItem(): String {
        return htmlTemplatesMap.getOrElse("bottomReadMoreThumbSeparator"){""}?:""
    }

    fun getBottomReadMoreArticlesContainer(readMoreArticles: String): String {
        return htmlTemplatesMap.getOrElse("bottomReadMoreArticleContainer") { "" }?.replace("{readMoreArticles}", readMoreArticles) ?: ""
    }

    /**
     * Public entry point; supplies the `bottomReadMoreArticle` template to the private overload,
     * which does the filling.
     */
    fun createReadMoreArticleItem(readMoreArticle: Article?, sectionColor: String, sectionName: String, context: Context): String {
        return createReadMoreArticleItem(
            htmlTemplatesMap.getOrElse("bottomReadMoreArticle") { "" }?: "",
            readMoreArticle, sectionColor, sectionName, context
        )
    }

    private fun createReadMoreArticleItem(
        htmlToPopulate: String, readMoreArticle: Article?,
        sectionColor: String, sectionName: String, context: Context
    ): String {
        // A null article, or one with an empty headline, produces an empty string instead of a
        // half-filled item.
        readMoreArticle?.let { article ->
            if (!TextUtils.isEmpty(article.headline)) {
                // Native articles get the `sponsored-article` class so the page can style them
                // apart.
                val isSponsoredArticle = if (article.isNative) "sponsored-article" else ""
                return htmlToPopulate
                        .replace("{image}", ImageUrlUtils.getThumbnailUrlForReadMoreArticle(article, context))
                        .replace("{thumbnailPlaceholder}", "https://local.asset/res/drawable/thumbnail_placeholder.png")
                        .replace("{readMoreArticleTitle}", article.headline)
                        .replace("{readMoreArticleId}", article.id)
                        .replace("{readMoreArticleSectionColor}", sectionColor)
                        .replace("{readMoreArticleSection}", sectionName)
                        .replace("{readMoreArticleType}", article.articleType)
                        .replace("{sponsoredArticleClass}", isSponsoredArticle)
            }
        }
        return ""
    }

    fun getArticleMPUHtml(): String {
        return htmlTemplatesMap.getOrElse("articleMPUGrapeshotLayout") { "" }?: ""
    }

    fun getArticleDFPHtml(): String {
        return htmlTemplatesMap.getOrElse("articleDFPLayout") { "" }?: ""
    }

    /**
     * Fills the ad loading script with the ad unit and the article's id and URL. The DFP variant
     * below fills only the unit and id.
     */
    fun createMPUAdLoadingCodeItem(article: Article, adMobAdUnitId: String): String {
        return (htmlTemplatesMap.getOrElse("articleMPUGrapeshotLoadingCode") { "" } ?: "")
                .replace("{admobUnitId}", adMobAdUnitId)
                .replace("{articleId}", article.id)
                .replace("{articleUrl}", article.url)
    }

    fun createDFPAdLoadingCodeItem(article: Article, adMobAdUnitId: String): String {
        return (htmlTemplatesMap.getOrElse("articleDFPLoadingCode") { "" } ?: "")
                .replace("{admobUnitId}", adMobAdUnitId)
                .replace("{articleId}", article.id)
    }

    fun getTaboolaArticleCode(): String {
        return htmlTemplatesMap.getOrElse("taboolaArticleCode") { "" } ?: ""
    }

    /**
     * Renders one plan card. `position` is the plan's index in the list, used both in the purchase
     * callback and to alternate styling. Returns an empty string when the
     * `subscriptionPackageHtml` template is missing.
     */
    private fun getHtmlForSubscription(subPackage: SubscriptionPlan, position: Int, context: Context): String {
        val restoreSubPackageTemplate = htmlTemplatesMap.getOrDefault("subscriptionPackageHtml", "")?:""
        if (restoreSubPackageTemplate.isEmpty())
            return ""
        val classes = mutableListOf<String>()

        if (subPackage.hasIntroductoryOffer())
            classes.add("special-offer")
        if (subPackage.hasFreeTrial())
            classes.add("free-trial")
        if (subPackage.isYearly)
            classes.add("annual")

        val badge = subPackage.flipPayProduct.badge
        val name = subPackage.flipPayProduct.name
        val introductoryUnit = subPackage.getIntroductoryPeriodUnitString()
        // Pluralises the intro unit by appending "s". With 3 cycles and unit `month`,
        // `{intro_period_total}` becomes "3 months"; with 1 cycle it stays "1 month".
        val introductoryUnitModifiedForMultipleCycles =
            (if (subPackage.iapProduct.introductoryPriceCycles>1) "${introductoryUnit}s" else introductoryUnit)
        val freeTrialString = subPackage.freeTrialString


        // In dark mode the dark image is preferred, falling back to the normal image when no dark
        // one is set.
        val imageUrl = if (context.isInDarkMode()) subPackage.flipPayProduct.imageUrlDark ?: subPackage.flipPayProduct.imageUrl else subPackage.flipPayProduct.imageUrl
        // Builds the `{bullets}` list from enabled descriptions only, each wrapped in `<li>`. The
        // joined string is then substituted in the chain below.
        StringBuilder().apply {
            subPackage.flipPayProduct.descriptions.forEach {
                if (it.enabled) {
                    append("<li>")
                    append(it.text)
                    append("</li>")
                }
            }
        }.toString()
            .let { bullets ->
                return restoreSubPackageTemplate
                    .replace("{planClasses}", classes.joinToString(" ",""))
                    .replace("{badge_class}", if (badge != null && badge.premiumPlus == true) "plus" else "")
                    .replace("{description}", name ?: "")
                    .replace("{price_to_display_freq}", subPackage.billingPriceInfo)
                    .replace("{price_to_display}", subPackage.priceInCorrectCurrency)
                    .replace("{subscription_period}", subPackage.plainTextSubscriptionPeriod)
                    .replace("{intro_price_to_display}", subPackage.getIntroductoryPriceInCorrectCurrency())
                    .replace("{intro_period}", introductoryUnit)
                    .replace("{intro_period_total}", "${subPackage.iapProduct.introductoryPriceCycles} $introductoryUnitModifiedForMultipleCycles")
                    .replace("{freeTrialPeriod}", freeTrialString ?: "")
                    .replace("{image_url}", imageUrl ?: "")
                    .replace("{subscribe_button_on_click}", "AndroidJSInterface.purchaseSubscription($position)")
                    .replace("{bullets}", bullets)
                    .replace("{hollow}", if (position%2 != 0) " hollow" else "")
            }
    }

    private fun getHtmlForPaywallContainer(): String {
        return htmlTemplatesMap.getOrElse("paywallContainer") { "" }?:""
    }

    private fun getHtmlForPlayStoreError(isLoggedIn: Boolean): String {
        // Logged-out users also get the footer template appended after the error body.
        var updatedPlayStoreErrorHtml = htmlTemplatesMap.getOrDefault("playStoreError","")?:""
        if (!isLoggedIn) {
            updatedPlayStoreErrorHtml += htmlTemplatesMap.getOrDefault("playStoreErrorFooter","")?:""
        }
        return updatedPlayStoreErrorHtml
    }

    fun getArticleRegFadeDiv(): String {
        return htmlTemplatesMap.getOrElse("articleRegFadeDiv") { "" }?: ""
    }

    @JvmOverloads
    fun getHtmlForSubscriptionPackages(
        packagesToDisplay: List<SubscriptionPlan>?,
        isLoggedIn: Boolean,
        playStoreError: Boolean,
        addFadeout: Boolean = false,
        context: Context,
        header: String?,
        footer: String?,
        suspendedAccount: Boolean,
        explanationText: String? = null,
    ): String {
        // Concatenates the cards in list order. Each plan's index becomes its purchase position:
        // 0, 1, 2… Odd positions get the `hollow` class.
        fun getHtmlForPackages(packages: List<SubscriptionPlan>): String {
            val result = StringBuilder()
            packages.forEachIndexed { index, plan ->
                run {
                    result.append(getHtmlForSubscription(plan, index, context))
                }
            }
            return result.toString()
        }
        val html = StringBuilder()
        if (addFadeout) {
            html.append("<p class=\"fadeout\" />")
        }
        // Packages appear only when there is no Play Store error and the list is non-empty. In
        // every other case the error template is shown instead.
        if (!playStoreError && packagesToDisplay != null && packagesToDisplay.isNotEmpty()) {
            getHtmlForPackages(packagesToDisplay).let { packages ->
                val classes = mutableListOf<String>()
                if (isLoggedIn)
                    classes.add("logged-in")
                if (suspendedAccount)
                    classes.add("suspended-account")
                // `explanationText` is prepended before the replacements run, so any placeholder
                // tokens inside it are filled as well.
                html.append(
                    ((explanationText ?: "") + getHtmlForPaywallContainer())
                        .replace("{paywallClasses}", classes.joinToString(" ", ""))
                        .replace("{paywallHeader}", header ?: "")
                        .replace("{subscriptionPackages}", packages)
                        .replace("{paywallFooter}", footer ?: "")
                )
            }
        } else {
            html.append(getHtmlForPlayStoreError(isLoggedIn))
        }
        return html.toString()
    }

    /**
     * With `showCount` true and 2 of 5 articles used, `{meteredOneOfContent}` becomes "2/5"; with
     * it false, the token is blanked.
     */
    fun getHtmlForMeteredBanner(usedArticles: Int, totalArticles: Int, message: String?, showCount: Boolean): String {

        val html = htmlTemplatesMap.getOrElse("meteredContentTopBanner") { "" }?:""
        // A missing template returns the empty string as is.
        if (html.isNotEmpty()){
            return html
                    .replace("{meteredOneOfContent}", (if (showCount) "$usedArticles/$totalArticles" else ""))
                    .replace("{meteredPaywallMessage}", message?:"")
                    .replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
        }
        return html
    }

    fun getHtmlForMeteredRegOrLogin(): String {
        var html = htmlTemplatesMap.getOrElse("meteredContentArticleRegOrLogin") { "" }?: ""
        if (html.isNotEmpty()){
            // Wires the registration and login buttons to script snippets taken from
            // `SubscriptionJavascriptInterface`.
            html = html
                    .replace("{meteredRegOrLoginButtonOnClick}", SubscriptionJavascriptInterface.JS_SHOW_REGISTRATION)
                    .replace("{meteredLoginButtonOnClick}", SubscriptionJavascriptInterface.JS_SHOW_LOGIN)
                    .replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
        }
        return html
    }

    fun getHtmlForMeteredRemaining(usedArticles: Int, totalArticles: Int, message: String?, showCount: Boolean): String {
        var html = htmlTemplatesMap.getOrElse("meteredContentArticleUsedCount") { "" }?:""
        if (html.isNotEmpty()){
            html = html
                    .replace("{meteredOneOfContent}", if (showCount) "$usedArticles/$totalArticles" else "")
                    .replace("{meteredPaywallMessage}", message?:"")
                    .replace("{meteredRegOrLoginButtonOnClick}", SubscriptionJavascriptInterface.JS_SHOW_LOGIN)
                    .replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
        }
        return html
    }

    /**
     * Embeds the full paywall inside the limit-reached template. It always passes `isLoggedIn` as
     * true and adds no fadeout.
     */
    fun getHtmlForMeteredLimitReached(accessResponse: MeteredAccessResponse, packagesToDisplay: ArrayList<SubscriptionPlan>?, playStoreError: Boolean, context: Context, paywallHeader: String?, paywallFooter: String?, suspendedAccount: Boolean): String {
        var html = htmlTemplatesMap.getOrElse("meteredContentArticleLimitReached") { "" }?:""
        if (html.isNotEmpty()){
            html = html
                    .replace("{title}", accessResponse.limitExceededTitle)
                    .replace("{description}", accessResponse.limitExceededMessage)
                    .replace("{subscription-html}",
                            getHtmlForSubscriptionPackages(packagesToDisplay,
                                    true,
                                    playStoreError,
                                    context = context,
                                    header = paywallHeader,
                                    footer = paywallFooter,
                                    suspendedAccount = suspendedAccount))

        }
        return html
    }

    fun getHtmlForMeteredIncompleteUserData(): String {
        var html = htmlTemplatesMap.getOrElse("meteredContentIncompleteUserData") { "" }?:""
        if (html.isNotEmpty()){
            html = html
                    .replace("{meteredFPDButtonOnClick}", "AndroidJSInterface.showFPD();")
                    .replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
        }
        return html
    }

    fun getHtmlForMeteredSoftBlock(accessResponse: MeteredAccessResponse): String {
        var html = htmlTemplatesMap.getOrElse("meteredContentSoftBlock") { "" }?:""
        if (html.isNotEmpty()){
            html = html
                    .replace("{title}", accessResponse.limitApproaching)
                    .replace("{description}", accessResponse.summary)
                    .replace("{bullets}", accessResponse.descriptions.joinToString("") { "<li>$it</li>" })
                    .replace("{meteredSubscribeButtonOnClick}", "AndroidJSInterface.showSubscriptionOverlay();")
        }
        return html
    }

    fun getHtmlForTeadsNativeAd(): String {
        return htmlTemplatesMap.getOrElse("articleTeadsHtml") { "" }?: ""
    }

    fun createGalleryItem(gallery: ImageGallery,
                          hideCaption: Boolean,
                          galleryIndex: Int,
                          context: Context,
                          forMainArticleImage: Boolean = false): String {
        // Only the first image is shown, while the count comes from `totalImages`. An empty
        // gallery yields an empty string.
        gallery.images.firstOrNull()?.let { image ->

            val numImages = gallery.totalImages
            // The image count badge is hidden unless the gallery holds more than one image.
            val numImagesHidden = if (numImages > 1) "" else "hidden"

            val hideCaptionString = if (hideCaption) "hidecaption" else ""

            return (htmlTemplatesMap.getOrElse("gallery") { "" } ?: "")
                    .replace("{hideCaption}", hideCaptionString)
                    .replace("{image}", ImageUrlUtils.getArticleAndGalleryImageUrl(image, context, forMainArticleImage))
                    .replace("{imageCaption}", image.caption)
                    .replace("{numImages}", numImages.toString())
                    .replace("{openGalleryUrl}", getGalleryItemOpenUrl(galleryIndex))
                    .replace("{numImagesHidden}", numImagesHidden)
        }
        return ""
    }

    fun getHtmlForBottomSponsoredLinkAdAd(): String {
        return htmlTemplatesMap.getOrElse("articleSponsoredLinkAdHtml") { "" }?: ""
    }

    /**
     * Without an `embedWrapper` template, the raw embed markup is returned as is.
     */
    fun getHtmlForEmbed(embed: Embed): String {
        val template = htmlTemplatesMap.getOrElse("embedWrapper") { "" }?: ""
        if (template.isEmpty())
            return embed.embed

        // Only double quotes are escaped. This lets the embed sit inside a double-quoted attribute
        // value, if the template places it there, without ending that value.
        fun String.escape(): String =
            replace ("\"","&quot;")
        return template
            .replace("{embedHtml}", embed.embed.escape())
            .replace("{consentVendorId}", embed.consentVendorId)
    }

    /**
     * Unlike the other builders, this returns null rather than an empty string when the template
     * is missing or empty.
     */
    fun getHtmlForAgnoPlayerVideo(video: Video): String? {
        val template = htmlTemplatesMap.getOrElse("agnoPlayerVideoHtml") { "" }
        if (template.isNullOrEmpty())
            return null
        return template.replace("{htmlId}", video.htmlId())
    }

    /**
     * Topics and slugs are paired by index. A blank topic, or one with no slug at its index, is
     * skipped. Example: topics [a, b, c] with slugs [x, y] renders a and b only. The container is
     * emitted only if at least one topic rendered.
     */
    fun getHtmlRelatedTopics(topics: List<String>, slugs: List<String>): String {
        if (topics.isNotEmpty()) {
            var topicsHtml = ""
            topics.forEachIndexed { index, topic ->
                val relatedTopicId = slugs.getOrNull(index)
                if (topic.isNotBlank() && relatedTopicId != null) {
                    topicsHtml+=getHtmlForTopic(topic, relatedTopicId)
                }
            }
            if (topicsHtml.isNotEmpty()) {
                return (htmlTemplatesMap.getOrElse("articleTopicContainer") { "" } ?: "")
                    .replace("{article-topics}", topicsHtml)
            }
        }
        return ""
    }

    private fun getHtmlForTopic(topic: String, topicId: String): String {
        if (topic.isNotEmpty()) {
            val topicHtml = htmlTemplatesMap.getOrElse("articleTopic") { "" } ?: ""
            // The link is an internal URL built from the slug and label.
            val topicLink = InternalUrlBuilder.buildOpenTopicUrl(topicId, topic)
            return topicHtml
                .replace("{topic-link}", topicLink)
                .replace("{topic-label}", topic)
        }
        return ""
    }

    companion object {
        /**
         * Holds the single cached instance that `getInstance` hands out.
         */
        private var obInstance: HtmlSnippetBuilder? = null

        @JvmStatic
        fun getInstance(htmlTemplates: Array<Snippet>): HtmlSnippetBuilder {
            return obInstance ?: HtmlSnippetBuilder(htmlTemplates).also {
                obInstance = it
            }
        }
    }
}
