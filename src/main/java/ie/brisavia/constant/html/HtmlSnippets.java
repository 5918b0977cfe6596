/*
 * Names HTML fragments as bare camel-case identifiers without the braces of HtmlPlaceHolders
 * tokens, so a fragment name cannot match a placeholder token in a template. Names are grouped by
 * feature, often in sets such as an ad layout with its loading code, or a read-more item with its
 * container and separator; the private constructor blocks instances.
 */
package ie.brisavia.constant.html;

public class HtmlSnippets {
    private HtmlSnippets() {}

    // Read more articles
    public static final String BOTTOM_READ_MORE_ARTICLE = "bottomReadMoreArticle";
    public static final String BOTTOM_READ_MORE_ARTICLE_CONTAINER = "bottomReadMoreArticleContainer";
    /**
     * The separator name ends in ThumbSeparator, not ArticleSeparator as the constant name
     * suggests.
     */
    public static final String BOTTOM_READ_MORE_ARTICLE_SEPARATOR = "bottomReadMoreThumbSeparator";

    // Sponsored Link Ad
    public static final String SPONSORED_LINK_AD = "articleSponsoredLinkAdHtml";

    // DFP
    public static final String DFP_AD_LAYOUT = "articleDFPLayout";
    /**
     * articleDFPLoadingCode is the DFP placeholder token without braces, while the MPU
     * loading-code name adds Grapeshot and matches no token.
     */
    public static final String DFP_AD_LOADING_CODE = "articleDFPLoadingCode";

    // Teads
    public static final String TEADS_AD = "articleTeadsHtml";

    // MPU
    public static final String MPU_AD_LAYOUT = "articleMPUGrapeshotLayout";
    public static final String MPU_AD_LOADING_CODE = "articleMPUGrapeshotLoadingCode";

    // Taboola
    public static final String TABOOLA_ARTICLE_CODE = "taboolaArticleCode";

    // Paywall Container
    public static final String PAYWALL_CONTAINER = "paywallContainer";

    // Metered Paywall
    public static final String METERED_CONTENT_REMAINING = "meteredContentArticleUsedCount";
    public static final String METERED_CONTENT_BANNER = "meteredContentTopBanner";
    public static final String METERED_CONTENT_REG_LOGIN  = "meteredContentArticleRegOrLogin";
    public static final String METERED_CONTENT_LIMIT_REACHED  = "meteredContentArticleLimitReached";
    public static final String METERED_CONTENT_SOFT_BLOCK  = "meteredContentSoftBlock";
    /**
     * All six metered names begin with meteredContent, which keeps that family apart from the
     * subscription names below.
     */
    public static final String METERED_CONTENT_INCOMPLETE_USER_DATA = "meteredContentIncompleteUserData";

    // Subscription
    public static final String SUBSCRIPTION_PACKAGE_HTML = "subscriptionPackageHtml";
    public static final String SUBSCRIPTION_PLAY_STORE_ERROR = "playStoreError";
    public static final String SUBSCRIPTION_PLAY_STORE_ERROR_FOOTER = "playStoreErrorFooter";

    // Topic
    public static final String TOPIC = "articleTopic";
    public static final String TOPIC_CONTAINER = "articleTopicContainer";

    // Article Reg Fade - homepage
    public static final String ARTICLE_REG_FADE_DIV = "articleRegFadeDiv";

    // Agno video
    public static final String AGNO_PLAYER_VIDEO = "agnoPlayerVideoHtml";

    // Video
    public static final String VIDEO = "video";

    // Image Gallery
    public static final String GALLERY = "gallery";

    // Embed video
    public static final String EMBED_WRAPPER = "embedWrapper";

}
