package ie.brisavia.tracking;

/**
 * Constants class for Google Analytics not Tag Manager
 *
 */
public class GoogleAnalyticsConstants {
    public static final String VALUE_EVENT_APPSTART = "appstart";
    public static final String VALUE_EVENT_CATEGORY_UX = "UX";

    private static final String SCREEN_NAME_PREFIX = "/BrisaVia/content/view";

    /**
     * Fill with String.format, e.g. section "news" gives
     * "/BrisaVia/content/view/news/home".
     */
    public static final String SCREEN_NAME_SECTION = SCREEN_NAME_PREFIX + "/%s/home";

    /**
     * %d needs an integer page, e.g. ("news", 2) ends in "/news/home/2".
     */
    public static final String SCREEN_NAME_SECTION_WITH_PAGE = SCREEN_NAME_PREFIX + "/%s/home/%d";

    public static final String SCREEN_NAME_ARTICLE = SCREEN_NAME_PREFIX + "/%s/article/%s";

    /**
     * Private constructor so this class cannot be instantiated.
     */
    private GoogleAnalyticsConstants() {
    }
}
