/*
 * Holds the parameter keys, event names and user property names that the tracking code puts into
 * analytics bundles. Most keys are package-private and are read by
 * GoogleTagManagerTrackingParamBuilder in this package, while the last three event names are
 * public for use elsewhere.
 */
package ie.brisavia.tracking;

public class GoogleTagManagerConstants extends TrackingConstants {

    /**
     * Google Tag Manager param names
     */
    static final String PARAM_APP_VIRTUAL_SCREENVIEWS = "virtualView";
    /**
     * These keys, down to gigyaId, are written by the builder's constructor into every bundle,
     * whatever the hit.
     */
    static final String PARAM_APP_PLATFORM = "appPlatform";
    static final String PARAM_INM_PRODUCT = "INMProduct";
    static final String PARAM_BUILD_VERSION = "appBuildVersion";
    static final String PARAM_PUBLICATION = "publication";
    static final String PARAM_LANGUAGE = "language";
    static final String PARAM_GIGYA_ID = "gigyaId";
    /**
     * The four subscription keys are filled from the active subscription in the builder
     * constructor, or from a metered access response when there is no subscription, each only when
     * its value is non-empty.
     */
    static final String PARAM_SUB_STATUS = "subscriptionStatus";
    static final String PARAM_SUB_START_DATE = "subscriptionStartDate";
    static final String PARAM_SUB_FINISH_DATE = "subscriptionFinishDate";
    static final String PARAM_SUB_USER_ID = "userID";
    static final String PARAM_PAGE_NAME = "pageName";
    static final String PARAM_PAGE_TITLE = "pageTitle";
    static final String PARAM_PAGE_TYPE = "pageType";
    static final String PARAM_PREVIOUS_PAGE = "previousPageName";
    static final String PARAM_PAGINATION = "pagination";
    /**
     * siteSection is always written as five pipe-separated category slots, with missing ones
     * padded as n/a.
     */
    static final String PARAM_PRIMARY_CATEGORY = "siteSection";

    static final String PARAM_AUTHOR = "author";
    static final String PARAM_ARTICLE_ID = "articleId";
    static final String PARAM_ARTICLE_SOURCE = "source";
    static final String PARAM_METERED_PAYWALL = "meteredPaywall";
    static final String PARAM_ARTICLE_TYPE = "articleType";
    /**
     * The user wall, wall type, wall visibility and related content keys are written together by
     * addArticleDefaults.
     */
    static final String PARAM_ARTICLE_USER_WALL = "article_userWall";
    static final String PARAM_ARTICLE_WALL_TYPE = "wallType";
    static final String PARAM_ARTICLE_WALL_VISIBLE = "wallVisible";
    static final String PARAM_ARTICLE_RELATED_CONTENT = "relatedContent";
    static final String PARAM_APP_VIRTUAL_SOURCE = "virtualSource";
    static final String PARAM_HIT_IDENTIFIER = "hitIdentifier";
    static final String PARAM_ADVERTISING_ID = "advertisingUserID";

    static final String EVENT_METERED_PAYWALL_START_REG = "start_registration_metered_paywall";
    static final String EVENT_METERED_PAYWALL_START_SUB = "start_subscription_metered_paywall";

    /**
     * insertCategoryData loops this value plus one times, so siteSection holds 4 + 1 = 5 slots;
     * changing it changes the slot count for every category overload.
     */
    static final int PARAM_SUB_CATEGORY_COUNT = 4;

    /**
     * Google Firebase user property names
     */
    static final String USER_PROPERTY_USER_REGISTRATION_DATE = "registrationDate";
    static final String USER_PROPERTY_METERED_RESET_DATE     = "meteredResetDate";
    static final String USER_PROPERTY_METERED_ARTICLE_VIEWS  = "premiumArticleViews";
    static final String USER_PROPERTY_METERED_PAYWALL        = "meteredPaywall";


    public static final String EVENT_SUBSCRIPTION_ANNUAL_TAB_SELECTED = "start_annual_shopfront_subscribe";
    public static final String EVENT_SUBSCRIPTION_MONTHLY_TAB_SELECTED = "start_monthly_shopfront_subscribe";
    public static final String EVENT_START_SUBSCRIPTION_HOME_DELIVERY = "start_subscription_hd";
}
