/*
 * Builds the HTML page for one article by filling placeholder tokens in a template string.
 * composeHtml runs a chain of literal String.replace calls over the template. Each token's value
 * comes from a private helper that reads the article, its section, the app config and the article
 * state. The article state decides which paywall, metering, registration and ad fragments appear.
 * The body goes through an ArticleBodyBuilder, which inserts media, MPUs and a Teads ad by
 * paragraph, and is then trimmed and extended for blocked states.
 */
package ie.brisavia.builder

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import ie.brisavia.getDeskedSectionNameForArticle
import ie.brisavia.getVastUrl
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.media.Embed
import ie.brisavia.model.article.media.ImageGallery
import ie.brisavia.model.article.media.Video
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.util.ArticleUtils
import ie.brisavia.util.DateUtils
import ie.brisavia.util.ImageUrlUtils
import ie.brisavia.util.Prefs
import ie.brisavia.util.SectionUtils
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState
import java.util.Locale

/**
 * Every input is fixed at construction and nothing here reassigns the var properties, so calling
 * composeHtml again on the same instance renders from the same inputs.
 */
class ArticleComposer @SuppressLint("UseSparseArrays") constructor(
    context: Context,
    val snippets: Array<Snippet>,
    val htmlTemplate: String,
    val config: AppConfig,
    val article: Article,
    val section: Section,
    val fontSize: Int,
    val adMobArticleMPUId: String,
    val readMoreArticles: ArrayList<Article>?,
    val meteredAccessResponse: MeteredAccessResponse?,
    val loggedIn: Boolean,
    val articleState: ArticleState,
    val paragraphsToInclude: Int,
    var packagesToDisplay: ArrayList<SubscriptionPlan>?,
    var playStoreError: Boolean,
    val subscriptionStatus: SubscriptionRepository.SubscriptionStatus,
    val hideReadMoreButton: Boolean
) {

    /**
     * Keeps only the application context, so the composer does not hold the caller's context, such
     * as an Activity.
     */
    private val context: Context = context.applicationContext

    /**
     * All snippet HTML comes from this one builder, obtained for the given snippets.
     */
    private val snippetBuilder = HtmlSnippetBuilder.getInstance(snippets)

    /**
     * Joins the section colour components with commas, so components a, b and c give "a,b,c". A
     * section with no colour gives an empty string.
     */
    private val sectionColor = section.categoryColor?.joinToString(",") ?: ""

    private val adMobUnitId: String = Prefs.getAdId(context)

    /**
     * Set only when the user is NotSubscribed; any other status leaves it null. It is passed with
     * paywallFooter to the metering and package snippets.
     */
    private val paywallHeader: String? = (subscriptionStatus as? SubscriptionRepository.SubscriptionStatus.NotSubscribed)?.paywallHeader

    private val paywallFooter: String? = (subscriptionStatus as? SubscriptionRepository.SubscriptionStatus.NotSubscribed)?.paywallFooter

    /**
     * True only when the status carries a suspended purchase whose isValid() is true; with no
     * suspended purchase it is false.
     */
    private val suspendedAccount = subscriptionStatus.suspendedPurchase?.isValid() ?: false

    /**
     * Each replace swaps every occurrence of its token. A value inserted early that itself holds a
     * later token is also filled by the later call. The video replacements, separator removal and
     * https rewrite run last, so they also reach every inserted fragment.
     */
    fun composeHtml(): String {
        val sectionName = section.categoryName
        val mainImage = mainImageOrVideoHtml()
        // The date stays empty unless the article has advanced settings with showArticleDate set;
        // the empty string is still passed to DateUtils.
        var timeString: String = ""
        val advanced = article.advanced
        if (advanced != null && advanced.showArticleDate) {
            timeString = article.pubDate
        }
        val regionalReplacement = getRegionalReplacement()
        // A regional class takes precedence: when one is found, the original source is left out
        // entirely.
        val originalSource = if (regionalReplacement == "") getArticleOriginalSource() else ""

        val html = htmlTemplate.replace("{fontSize}", fontSize.toString())
            .replace("{sectionColor}", sectionColor)
            .replace("{articleTitle}", article.headline ?: "")
            .replace("{summary}", article.summary.replace("<h2>", "<h2 class=\"summary\">"))
            .replace("{byline}", article.byline)
            .replace("{leadtext}", getLeadText())
            .replace("{publicationDate}", DateUtils.getArticleTimeString(timeString, context))
            .replace("{mainImage}", mainImage)
            .replace("{sectionName}", sectionName)
            .replace("{readMoreButtonText}", readMoreButtonText())
            .replace("{articleContent}", getArticleContent())
            .replace("{articleId}", article.id)
            .replace("{authorPhotoUrl}", snippetBuilder.replaceImageUrlCrop(article.bylineImageUrl ?: "", "w360h360"))
            .replaceFeaturedImagePlaceHolders()
            .replace("{articleListicleNumber}", article.getHeadlinePrefix())
            .replace("{headlinePrefix}", article.getHeadlinePrefix())
            .replace("{readMoreArticles}", getBottomReadMoreArticlesHtml())
            .replace("{bodyClasses}", getBodyClasses())
            .replace("{articlePremiumDisplay}", if (!article.isPremium) "display: none;" else "")
            .replace("{readMoreButtonStyle}", getReadMoreButtonStyle())
            .replace("{hidecaption-emailer}", getHideEmailCaption())
            .replaceTaboolaPlaceHolders()
            .replace("{articleMPULoadingCode}", getArticleMpuLoadingHtml())
            .replace("{articleDFPLoadingCode}", getArticleDfpLoadingHtml())
            .replace("{originalSource}", originalSource)
            .replace("{articleDeskedSectionName}", getDeskedSectionNameForArticle(article, config.sections, section))
            .replaceMeteredContentPlaceHolders()
            .replace("{articleUrl}", article.url)
            .replace("{regionalImageClass}", regionalReplacement)
            .replace("{bottomSponsoredLinkAd}", getSponsoredLinkAdHtml())
            .replace("{relatedTopics}", getRelatedTopicsHtml())
            .doVideoUrlReplacements()
            .replaceNewLines()
            .ensureHttpsSrc()
        return html
    }

    private fun getHideEmailCaption(): String {
        // Blocked states add the "hidecaption" class; all other states leave the token empty.
        if (articleState.isBlockedState) {
            return "hidecaption"
        }
        return ""
    }

    private fun String.ensureHttpsSrc(): String {
        return this.replace(" src=\"//", " src=\"https://")
    }

    private fun String.replaceNewLines(): String {
        // Strips the Unicode line separator U+2028 and paragraph separator U+2029 from the whole
        // document.
        return this.replace("\u2028", "").replace("\u2029", "")
    }

    private fun String.doVideoUrlReplacements(): String {
        var replaced = this
        // Pairs apply in config order, each on the previous result, so a later pair can act on
        // text produced by an earlier one. A null list leaves the HTML unchanged.
        config.videoReplacements?.forEach {
            replaced = replaced.replace(it.find, it.replace)
        }
        return replaced
    }

    private fun getRegionalReplacement(): String {
        // Returns a "replacement" String to use in place of the token {regionalImageClass}
        // in the View's WebView HTML document.
        val regionalMappings = config.regionalMappings
        val articleSource = article.originalSource
        var replacement: String? = null
        if (regionalMappings != null) {
            // The lookup key is the lowercased original source, so a source "Cork" looks up
            // "cork". When it has no entry, the "default" entry is used. With no mappings or no
            // match, the result is empty.
            replacement = articleSource?.lowercase(Locale.getDefault())?.let {
                regionalMappings[it]
            }
            if (replacement == null) {
                replacement = regionalMappings["default"]
            }
        }
        return replacement ?: ""
    }


    private fun String.replaceMeteredContentPlaceHolders(): String {
        var result = this
        // Blocked metering states fill only the bottom slot with a limit, incomplete-data or login
        // prompt. The two not-blocked metering states fill the top banner and the bottom counter.
        // Any other state fills neither, and the final line clears whatever is left.
        when (articleState) {
            is ArticleState.BlockedShowMeteringExpired,
            is ArticleState.BlockedShowMeteringSuspendedAccount
            -> {
                result = this.replace(
                    "{bottomMeteredContent}",
                    snippetBuilder.getHtmlForMeteredLimitReached(
                        articleState.meteredAccessResponse!!,
                        packagesToDisplay,
                        playStoreError,
                        context,
                        paywallHeader,
                        paywallFooter,
                        suspendedAccount
                    )
                )
            }

            is ArticleState.BlockedShowMeteringExpiredPackagesError ->  {
                result = this.replace(
                    "{bottomMeteredContent}",
                    snippetBuilder.getHtmlForMeteredLimitReached(
                        articleState.meteredAccessResponse,
                        packagesToDisplay,
                        playStoreError,
                        context,
                        paywallHeader,
                        paywallFooter,
                        suspendedAccount
                    )
                )
            }

            is ArticleState.BlockedShowMeteringIncompleteUserData -> {
                result = this.replace(
                    "{bottomMeteredContent}",
                    snippetBuilder.getHtmlForMeteredIncompleteUserData()
                )
            }

            is ArticleState.BlockedShowMeteringRegisterOrLogIn -> {
                result = this.replace(
                    "{bottomMeteredContent}",
                    snippetBuilder.getHtmlForMeteredRegOrLogin()
                )
            }

            is ArticleState.NotBlockedShowMetering -> {
                // The plain and soft-nudge not-blocked states render the same banner and counter;
                // the soft nudge also adds a block at the start of the body in
                // preAppendMeteredNudgeIfNeeded.
                result = result.insertMeteringNotBlockedSnippets(articleState.meteredAccessResponse)
            }

            is ArticleState.NotBlockedShowMeteringSoftNudge -> {
                result = result.insertMeteringNotBlockedSnippets(articleState.meteredAccessResponse)
            }

            else -> {}
        }
        // Clear any placeholders that were not filled
        return result.replace("{topMeteredContent}", "").replace("{bottomMeteredContent}", "")
    }

    private fun String.insertMeteringNotBlockedSnippets(response: MeteredAccessResponse): String {
        val itemsUsed = response.itemsUsed
        val itemsLimit = response.itemsLimit
        val message = response.message
        val showItemsCount = response.showItemsCount

        // The top slot gets the banner and the bottom slot gets the remaining-items note, both
        // built from the same used count, limit, message and count flag.
        return this
            .replace(
                "{topMeteredContent}",
                snippetBuilder.getHtmlForMeteredBanner(itemsUsed, itemsLimit, message, showItemsCount)
            )
            .replace(
                "{bottomMeteredContent}",
                snippetBuilder.getHtmlForMeteredRemaining(itemsUsed, itemsLimit, message, showItemsCount)
            )

    }

    private fun getArticleOriginalSource(): String {
        // Blocked states never show the original source.
        if (articleState.isBlockedState) {
            return ""
        }
        return article.originalSource ?: ""
    }

    private fun getLeadText(): String {
        var leadText = ""
        // The lead text is shown unless the article is blocked with no paragraphs allowed. This
        // matches trimIfNeeded, which counts a non-empty lead text as the first allowed paragraph.
        if (!articleState.isBlockedState || paragraphsToInclude > 0) {
            leadText = article.leadtext
            // The debug preference tags the lead text as paragraph 1, inside its first <p> when it
            // has one and as a prefix otherwise. An empty lead text is left untouched.
            if (Prefs.debugArticleParagraphNumbersEnabled(context)) {
                if (leadText.length > 0) {
                    leadText = if (leadText.contains("<p>")) {
                        leadText.replaceFirst("<p>", "<p>" + "<b>[1 LEADTEXT]</b>")
                    } else {
                        "<b>[1 LEADTEXT]</b>$leadText"
                    }
                }
            }
        }
        return leadText
    }

    private fun getArticleDfpLoadingHtml(): String {
        // Returns an empty string on every path, so the DFP loading token is always cleared.
        var result = ""
        val dfpNativeAdBlockCondition = article.isArticleAdsEnabled && article.isNative
        if (articleState.isBlockedState || dfpNativeAdBlockCondition) {
            return result
        }
        return result
    }

    private fun getArticleMpuLoadingHtml(): String {
        var result = ""
        val mpuAdBlockCondition = article.isArticleAdsEnabled && !article.isNative
        // MPU loading code is added only when the article is not blocked, ads are enabled and the
        // article is not native.
        if (!articleState.isBlockedState && mpuAdBlockCondition) {
            result = snippetBuilder.createMPUAdLoadingCodeItem(article, adMobArticleMPUId)
        }
        return result
    }

    private fun String.replaceTaboolaPlaceHolders(): String {
        // Either failed condition yields null, and the elvis branch then clears the token. Taboola
        // appears only for ad-enabled, Taboola-enabled, non-native articles outside
        // BlockedShowRegistration; other blocked states still get it.
        return (if (article.isArticleAdsEnabled && article.isTaboolaEnabled) {
            if (!article.isNative && articleState != ArticleState.BlockedShowRegistration) {
                this.replace("{taboolaBottom}", snippetBuilder.getTaboolaArticleCode())
            } else null
        } else null) ?: this.replace("{taboolaBottom}", "")
    }

    private fun getReadMoreButtonStyle(): String {
        // The button is hidden when the caller asks for it or the article is blocked.
        if (hideReadMoreButton || articleState.isBlockedState) {
            return "style=\"display: none;\""
        }
        return ""
    }

    /**
     * Uses the main featured image of the article to fill the {featuredImage*} tokens
     * in the HTML; any tokens left unfilled are cleared.
     */
    private fun String.replaceFeaturedImagePlaceHolders() : String {
        // Takes the first non-null media item at position 0. Only an ImageGallery with a main
        // image fills the tokens, and its click URL uses the item's index in the full media list.
        // Every other case falls through so the clearing below empties both tokens.
        val mainMedia = article.media.find { it != null && it.position == 0 }
        val replaced = if (mainMedia != null) {
            if(mainMedia is ImageGallery) {
                val mainImage = mainMedia.mainImage()
                if(mainImage != null) {
                    this.replace(
                        "{featuredImageUrl}",
                        ImageUrlUtils.getFeaturedArticleImageUrl(mainImage)
                    ).replace(
                        "{featuredImageClick}",
                        snippetBuilder.getGalleryItemOpenUrl(article.media.indexOf(mainMedia)))
                } else this
            } else this
        } else this
        return replaced.replace("{featuredImageUrl}", "")
            .replace("{featuredImageClick}", "")
    }

    private fun mainImageOrVideoHtml(): String {
        val mainMedia = article.media
            .filter {
                it != null && it.position == 0
            }
        // A position-0 video wins over any gallery. A gallery is used only when it is the first
        // position-0 item, and with neither the slot is empty.
        val mainVideo = mainMedia.firstOrNull { it is Video } as Video?
        return if (mainVideo != null) {
            mainVideo.getEmbed()
        } else {
            val mainGallery = mainMedia.firstOrNull() as? ImageGallery
            mainGallery?.let {
                snippetBuilder.createGalleryItem(it, true, article.media.indexOf(it), context, true)
            } ?: ""
        }
    }


    private fun readMoreButtonText(): String {
        var readMoreButtonText: String
        // The section's own label with {sectionName} filled is used when both the label and the
        // category name are set; otherwise "Read More".
        readMoreButtonText = if (section.readMoreButtonText != null && section.categoryName != null) {
            section.readMoreButtonText!!
                .replace("{sectionName}", section.categoryName)
        } else {
            "Read More"
        }
        return readMoreButtonText
    }

    private fun String.trimIfNeeded(): String {
        var trimmedContent = this
        if (articleState.isBlockedState) {
            // Worked example for a blocked article: paragraphsToInclude 3 with a non-empty lead
            // text gives toInclude 2. The scan stops after the second "</p>", and potentialEnd
            // points just past it, since 4 is the tag length. Fewer paragraphs keep up to the last
            // one found. Zero allowed or no "</p>" gives an empty body.
            val toInclude: Int = if (article.leadtext.length > 0) paragraphsToInclude - 1 else paragraphsToInclude
            var potentialEnd = 0
            var i = 0
            while (i < toInclude) {
                // The scan runs on the built body, so a "</p>" inside inserted media or ad HTML
                // also counts as a paragraph end.
                val paragraphEnd = this.indexOf("</p>", potentialEnd)
                if (paragraphEnd <= -1) {
                    break
                }
                potentialEnd = paragraphEnd + 4
                i++
            }

            trimmedContent =
                if (potentialEnd > 0) {
                    this.substring(0, potentialEnd)
                } else {
                    ""
                }
        }
        return trimmedContent
    }

    private fun String.appendPackagesIfNeeded(): String {
        // The three subscribe-style blocked states get the package list after the trimmed body;
        // every other state returns the content unchanged.
        return when (articleState) {
            is ArticleState.BlockedShowSubscribe,
            is ArticleState.BlockedShowSubscribePackagesError,
            is ArticleState.BlockedShowSuspendedAccount
            ->{
                this + snippetBuilder.getHtmlForSubscriptionPackages(
                    packagesToDisplay,
                    loggedIn,
                    playStoreError,
                    true,
                    context,
                    paywallHeader,
                    paywallFooter,
                    suspendedAccount
                )
            }
            else -> this
        }
    }

    private fun String.appendRegFadeDivIfNeeded(): String {
        // Only the BlockedShowRegistration state gets the fade block after the trimmed body.
        return if (articleState == ArticleState.BlockedShowRegistration) {
            this + snippetBuilder.getArticleRegFadeDiv()
        }
        else {
            this
        }
    }

    /**
     * The article content: article.getBody() with media, MPUs, the Teads ad and the
     * metering nudge inserted, trimmed and extended as required by the article state.
     *
     * @return returns the article body with added elements as per outlined above.
     */
    private fun getArticleContent(): String {
        // Every insertion below targets this builder before build(), so paragraph indexes refer to
        // the original body paragraphs.
        val articleBody = ArticleBodyBuilder(article.body, article.leadtext, true, context)

        addMedia(articleBody)
        insertArticleMPUs(articleBody)
        insertArticleDFP(articleBody)
        insertTeadsAd(articleBody)
        preAppendMeteredNudgeIfNeeded(articleBody)

        // Trimming runs before the appends, so the fade block, package list and VAST script are
        // never cut by the paragraph limit.
        return articleBody
            .build()
            .trimIfNeeded()
            .appendRegFadeDivIfNeeded()
            .appendPackagesIfNeeded()
            .appendVelmeVoVastHtml()

    }

    private fun addMedia(articleBody: ArticleBodyBuilder) {
        // Only items with position above 0 are placed here; position 0 belongs to the main image
        // slot. Position n goes after 0-based paragraph n-1, so position 2 lands after the second
        // paragraph. Media that are not a gallery, video or embed produce no HTML and are skipped.
        article.media
            .reversed()
            .forEach {
                if (it != null && it.position > 0) {
                    var html: String? = null
                    when (it) {
                        is ImageGallery -> {
                            html = snippetBuilder.createGalleryItem(it, false,
                                article.media.indexOf(it), context)
                        }
                        is Video -> {
                            html = it.getEmbed()
                        }
                        is Embed -> {
                            html = snippetBuilder.getHtmlForEmbed(it)
                        }
                    }
                    if (html != null) {
                        articleBody.insertHtmlAfterParagraph(html, it.position - 1)
                    }
                }
            }
    }


    private fun insertArticleMPUs(articleBody: ArticleBodyBuilder) {
        // MPUs need ads enabled, a non-native article and at least one configured position.
        if (article.isArticleAdsEnabled && !article.isNative) {
            val articleMPUHtml = snippetBuilder.getArticleMPUHtml()

            if (section.inArticleMpuConfig != null && section.inArticleMpuConfig.positions != null && section.inArticleMpuConfig.positions
                    .size > 0
            ) {
                // sectionMPUPositions are 1-indexed however we need 0-indexed
                if (section.inArticleMpuConfig.repeat) {
                    // In repeat mode only the first configured position is used, as a spacing
                    // between MPUs.
                    insertRepeatingMpus(
                        section.inArticleMpuConfig.positions[0],
                        articleBody,
                        articleMPUHtml,
                        section.inArticleMpuConfig.remainingParagraphs
                    )
                } else {
                    insertMpus(
                        section.inArticleMpuConfig.positions,
                        articleBody,
                        articleMPUHtml,
                        section.inArticleMpuConfig.remainingParagraphs
                    )
                }
            }
        }

    }

    private fun insertRepeatingMpus(inContentMPUPosition: Int, articleBody: ArticleBodyBuilder, mpuHtml: String, remainingParagraphs: Int) {
        var index = 1
        // With a position of 4, MPUs go after 0-based paragraphs 3, 7, 11 and so on. The loop
        // stops the first time the builder reports that an insertion did not happen.
        while (articleBody.insertMpuHtmlAfterParagraph(
                mpuHtml,
                inContentMPUPosition * index - 1,
                remainingParagraphs
            )
        ) {
            index++
        }
    }

    private fun insertMpus(positions: IntArray, articleBody: ArticleBodyBuilder, mpuHtml: String, remainingParagraphs: Int) {
        // Each 1-based position is inserted once; the builder's result is ignored, so positions it
        // declines are simply skipped.
        for (sectionMPUPosition in positions) {
            articleBody.insertMpuHtmlAfterParagraph(
                mpuHtml,
                sectionMPUPosition - 1,
                remainingParagraphs
            )
        }
    }

    private fun insertArticleDFP(articleBody: ArticleBodyBuilder) {
        // In-article DFP ads are currently not inserted.
    }

    private fun insertTeadsAd(articleBody: ArticleBodyBuilder) {
        if (!article.isNative && article.isArticleAdsEnabled) {
            val teadsConfig = config.teadsConfig
            // A paragraph setting of 3 places the ad after 0-based paragraph 2. A setting below 1
            // or a missing Teads config inserts nothing.
            if (teadsConfig != null && teadsConfig.paragraph - 1 >= 0) {
                articleBody.insertMpuHtmlAfterParagraph(
                    snippetBuilder.getHtmlForTeadsNativeAd(),
                    teadsConfig.paragraph - 1,
                    teadsConfig.remainingParagraphs
                )
            }
        }
    }

    private fun getBottomReadMoreArticlesHtml(): String {
        // Blocked articles, a null list or an empty list all give an empty string. Otherwise items
        // are joined with a separator placed between items, never before the first.
        if (!articleState.isBlockedState) {
            if (readMoreArticles != null) {
                val list = StringBuilder()
                for (readMoreArticle in readMoreArticles) {
                    if (list.isNotEmpty()) {
                        list.append("\n")
                        list.append(snippetBuilder.createBottomReadMoreSeparatorItem())
                    }
                    val readMoreSection = SectionUtils.findNearestSection(ArticleUtils.extractSectionId(readMoreArticle), config.sections)
                    var category: String = section.categoryName
                    // Each item uses the category of the nearest section found for it, falling
                    // back to the current section's name.
                    if (readMoreSection != null) {
                        category = readMoreSection.categoryName
                    }
                    val readMoreItem = snippetBuilder.createReadMoreArticleItem(readMoreArticle, sectionColor,
                        category, context )
                    list.append("\n")
                    list.append(readMoreItem)
                }
                val html = list.toString()
                if (!TextUtils.isEmpty(html)) {
                    return snippetBuilder.getBottomReadMoreArticlesContainer(html)
                }
            }
        }

        return ""
    }

    private fun Video.getEmbed(): String {
        // Sources containing "youtube" in any case always use the generic embed. Others use the
        // AgnoPlayer markup when it is non-empty and fall back to the generic embed otherwise.
        val videoSource = videoSource.lowercase(Locale.ROOT)

        val agnoPlayerHtml: String?

        if (videoSource.contains("youtube"))  {
            return snippetBuilder.getHtmlForEmbed(this)
        } else {
            agnoPlayerHtml = snippetBuilder.getHtmlForAgnoPlayerVideo(this)

            if (agnoPlayerHtml != null && agnoPlayerHtml.isNotEmpty()) {
                return agnoPlayerHtml
            }

            return snippetBuilder.getHtmlForEmbed(this)
        }
    }

    private fun String.appendVelmeVoVastHtml(): String {
        var html = this
        val video =
             article.media.find { it is Video } as Video?
        if (video != null) {
            val vastUrl = getVastUrl(config, video, article)
            html += "<script> " +
                "var VELMEVO = { " +
                "pubsub: { " +
                "subscribe: function (channel, cb) { cb({ url: '$vastUrl' }) } " +
                "} " +
                "}; " +
                "</script>"
        }
        return html
    }

    private fun preAppendMeteredNudgeIfNeeded(articleBody: ArticleBodyBuilder) {
        // Only the soft-nudge state puts the soft-block snippet before the body content.
        if (articleState is ArticleState.NotBlockedShowMeteringSoftNudge) {
            articleBody.prependHtml(
                snippetBuilder.getHtmlForMeteredSoftBlock(
                    articleState.meteredAccessResponse
                )
            )
        }
    }

    private fun getSponsoredLinkAdHtml(): String {
        // The sponsored-link ad follows the same rule as the MPUs: ads enabled and a non-native
        // article.
        if (article.isArticleAdsEnabled && !article.isNative) {
            return snippetBuilder.getHtmlForBottomSponsoredLinkAdAd()
        }
        return ""
    }

    private fun getRelatedTopicsHtml(): String {
        // Built from the article's tag topics and slugs.
        return snippetBuilder.getHtmlRelatedTopics(article.tags.topics, article.tags.slugs)
    }

    private fun getBodyClasses(): String {
        // Always empty, so the body-classes token is cleared.
        return ""
    }

    companion object {
        private const val TAG = "ArticleComposer"
    }
}
