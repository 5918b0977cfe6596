/*
 * Defines the tokens that HTML templates carry, which get swapped for article, paywall,
 * subscription, ad and topic content. Each value is the literal text looked for, such as
 * {articleTitle}, so a template must spell it exactly, with braces and case included. Every token
 * opens with one brace and closes with one and has none inside, so no token occurs within a
 * different token and matching one never finds part of another. Some constants share a token, so
 * that token in a template stands for each constant holding it; the private constructor blocks
 * instances.
 */
package ie.brisavia.constant.html;

public class HtmlPlaceHolders {
    private HtmlPlaceHolders() {}

    // Article page
    public static final String ARTICLE_CONTENT = "{articleContent}";
    public static final String ARTICLE_LISTICLE_NUMBER = "{articleListicleNumber}";
    public static final String ARTICLE_TITLE = "{articleTitle}";
    public static final String ARTICLE_ID = "{articleId}";
    /**
     * The inner text articleDFPLoadingCode equals HtmlSnippets.DFP_AD_LOADING_CODE, while the MPU
     * pair differ by the word Grapeshot.
     */
    public static final String ARTICLE_DFP_LOADING_CODE = "{articleDFPLoadingCode}";
    public static final String ARTICLE_URL = "{articleUrl}";
    public static final String ARTICLE_MPU_LOADING_CODE = "{articleMPULoadingCode}";
    public static final String ORIGINAL_SOURCE = "{originalSource}";
    /**
     * This token is all lower case, unlike its camel-case neighbours.
     */
    public static final String LEAD_TEXT = "{leadtext}";
    public static final String SUMMARY = "{summary}";
    /**
     * The token reads taboolaBottom, the reverse of the constant's word order.
     */
    public static final String ARTICLE_BOTTOM_TABOOLA = "{taboolaBottom}";

    public static final String SECTION_NAME = "{sectionName}";
    public static final String SECTION_COLOR = "{sectionColor}";

    // Html head
    public static final String BODY_CLASSES = "{bodyClasses}";
    public static final String PUBLICATION_DATE = "{publicationDate}";
    public static final String DESKED_SECTION_NAME = "{articleDeskedSectionName}";
    /**
     * This token is hyphenated, as are TOPIC_LINK and TOPIC_LABEL further down, so it must not be
     * written in camel case.
     */
    public static final String ARTICLE_TOPICS = "{article-topics}";
    public static final String HEADLINE_PREFIX = "{headlinePrefix}";

    // Read More
    public static final String BOTTOM_READ_MORE_ARTICLES = "{readMoreArticles}";
    public static final String EMBED_HTML = "{embedHtml}";
    public static final String IMAGE = "{image}";
    public static final String NUM_IMAGES = "{numImages}";
    public static final String NUM_IMAGES_HIDDEN = "{numImagesHidden}";
    /**
     * Holds the same token as BOTTOM_READ_MORE_ARTICLES above; changing either value alone splits
     * them.
     */
    public static final String READ_MORE_ARTICLES = "{readMoreArticles}";
    public static final String READ_MORE_ARTICLE_ID = "{readMoreArticleId}";
    public static final String READ_MORE_ARTICLE_SECTION = "{readMoreArticleSection}";
    public static final String READ_MORE_ARTICLE_TITLE = "{readMoreArticleTitle}";
    public static final String READ_MORE_ARTICLE_TYPE = "{readMoreArticleType}";
    public static final String READ_MORE_BUTTON_STYLE = "{readMoreButtonStyle}";
    public static final String READ_MORE_BUTTON_TEXT = "{readMoreButtonText}";
    public static final String READ_MORE_SPONSORED = "{sponsoredArticleClass}";
    public static final String READ_MORE_ARTICLE_SECTION_COLOR = "{readMoreArticleSectionColor}";

    // Paywall
    public static final String METERED_CONTENT_MESSAGE = "{meteredPaywallMessage}";
    public static final String METERED_CONTENT_TOP = "{topMeteredContent}";
    public static final String METERED_CONTENT_BOTTOM = "{bottomMeteredContent}";
    public static final String METERED_CONTENT_LOGIN_CLICK = "{meteredLoginButtonOnClick}";
    public static final String METERED_CONTENT_REG_LOGIN_CLICK = "{meteredRegOrLoginButtonOnClick}";
    public static final String METERED_CONTENT_SUB_CLICK = "{meteredSubscribeButtonOnClick}";
    public static final String METERED_CONTENT_FPD_CLICK = "{meteredFPDButtonOnClick}";
    /**
     * The token for remaining items is meteredOneOfContent, which does not follow the constant
     * name.
     */
    public static final String METERED_CONTENT_ITEMS_REMAINING = "{meteredOneOfContent}";
    public static final String METERED_CONTENT_EMAIL_REPLACEMENT = "{registeredWithEmailText}";
    /**
     * Hyphenated like the topic tokens, unlike the other paywall tokens.
     */
    public static final String METERED_CONTENT_EXPIRED_SUBSCRIPTIONS  = "{subscription-html}";

    /**
     * These soft-nudge and exceeded tokens are generic: {title} is shared with
     * METERED_CONTENT_EXCEEDED_TITLE, {description} also with METERED_CONTENT_EXCEEDED_MESSAGE and
     * SUB_DESCRIPTION, and {bullets} with SUB_BULLETS, so a template holding one of them serves
     * every constant with that value.
     */
    public static final String METERED_CONTENT_SOFT_NUDGE_TITLE = "{title}";
    public static final String METERED_CONTENT_SOFT_NUDGE_DESCRIPTION = "{description}";
    public static final String METERED_CONTENT_SOFT_NUDGE_BULLET = "{bullets}";
    public static final String METERED_CONTENT_EXCEEDED_TITLE = "{title}";
    public static final String METERED_CONTENT_EXCEEDED_MESSAGE = "{description}";

    // Subscription
    public static final String PAYWALL_FOOTER = "{paywallFooter}";
    public static final String PAYWALL_HEADER = "{paywallHeader}";
    public static final String PAYWALL_CLASSES = "{paywallClasses}";
    /**
     * Subscription tokens mix snake case, as in {subscription_period}, with camel case, as in
     * {planClasses}, so each must be copied exactly.
     */
    public static final String SUB_PERIOD = "{subscription_period}";
    public static final String SUB_BADGE_CLASS = "{badge_class}";
    public static final String SUB_BULLETS = "{bullets}";
    public static final String SUB_BUTTON_ON_CLICK = "{subscribe_button_on_click}";
    /**
     * The token is {hollow}, which does not echo the constant name.
     */
    public static final String SUB_BUTTON_STYLE = "{hollow}";
    public static final String SUB_CLASS = "{planClasses}";
    public static final String SUB_DISPLAY_PRICE = "{price_to_display}";
    public static final String SUB_DISPLAY_PRICE_FREQUENCY = "{price_to_display_freq}";
    public static final String SUB_DESCRIPTION = "{description}";
    public static final String SUB_INTRO_PERIOD_TOTAL= "{intro_period_total}";
    public static final String SUB_INTRO_PERIOD = "{intro_period}";
    public static final String SUB_INTRO_DISPLAY_PRICE = "{intro_price_to_display}";
    public static final String SUB_IMAGE = "{image_url}";
    public static final String SUB_PACKAGES = "{subscriptionPackages}";
    public static final String SUB_PREMIUM_LABEL = "{articlePremiumDisplay}";
    public static final String SUB_FREE_TRIAL_PERIOD = "{freeTrialPeriod}";
    public static final String SUB_RENEWAL_DATE = "{subscriptionRenewalDate}";
    public static final String THUMBNAIL_PLACEHOLDER = "{thumbnailPlaceholder}";
    /**
     * {content} differs from ARTICLE_CONTENT's {articleContent}; because of the braces, neither
     * matches inside the other.
     */
    public static final String SUBSCRIPTIONS_CONTENT = "{content}";

    // AdMob, MPU
    public static final String AD_MOB_ID = "{admobUnitId}";

    // Video
    public static final String VIDEO_ELEMENT_HTML_ID = "{htmlId}";

    // Authors
    public static final String AUTHOR_PHOTO_URL = "{authorPhotoUrl}";
    public static final String BYLINE = "{byline}";

    // Image Gallery
    public static final String OPEN_GALLERY_URL = "{openGalleryUrl}";

    // Gallery
    public static final String IMAGE_CAPTION = "{imageCaption}";
    public static final String FONT_SIZE = "{fontSize}";

    // Hide Captions
    public static final String FARMING_EMAIL_HIDE_CAPTION = "{hidecaption-emailer}";

    // Topics
    public static final String RELATED_TOPICS = "{relatedTopics}";

    // Image
    public static final String HIDE_CAPTION = "{hideCaption}";

    public static final String REGIONAL_IMAGE = "{regionalImageClass}";

    // Paywall
    public static final String IMAGE_FEATURED = "{featuredImageUrl}";
    public static final String IMAGE_FEATURED_CLICK = "{featuredImageClick}";
    public static final String SPONSORED_LINK_AD = "{bottomSponsoredLinkAd}";

    // Topic
    public static final String TOPIC_LINK = "{topic-link}";
    public static final String TOPIC_LABEL = "{topic-label}";

    // Sticky article
    public static final String MAIN_IMAGE = "{mainImage}";

    // Consent
    public static final String CONSENT_VENDOR_ID = "{consentVendorId}";
}
