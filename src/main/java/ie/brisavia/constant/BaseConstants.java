/*
 * Holds application-wide static final values grouped by area: API type strings, CSS class names,
 * date patterns, delays, ad positions and keys. The class is abstract and declares no methods, so
 * its fields are read statically, either through BaseConstants or through the Constants subclass
 * that inherits them; InternalUrlBuilder builds its links from INTERNAL_BASE_URL. Some values
 * repeat across groups, such as the two Search and two Bookmarks category strings, yet stay
 * separate constants, so changing one leaves the other as it was.
 */
package ie.brisavia.constant;

/**
 * Base class to hold all application-wide constants.
 */
public abstract class BaseConstants {
    // API strings
    public static final String BOTTOM_NAV_MENU_ITEM = "Sections";
    public static final int CONTENT_URL_MAX_LENGTH = 512;
    public static final String TYPE_POLL = "poll";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_TEASER = "teaser";
    public static final String TYPE_PODCAST = "podcast";
    public static final String TYPE_GALLERY = "gallery";
    public static final String AD_TYPE_STRING_ARTICLE = "article";
    public static final String AD_TYPE_STRING_HOME_LIST = "home_list";
    /**
     * The banner ad type is the string home, distinct from home_list above, so the two values must
     * not be swapped.
     */
    public static final String AD_TYPE_STRING_BANNER = "home";
    public static final String AD_TYPE_STRING_INTERSTITIAL = "interstitial";
    /**
     * Scheme names carry no colon or slashes, so they match a URI's scheme part rather than a URL
     * prefix; URL_INTENT_START, by contrast, includes the :// separator.
     */
    public static final String SCHEME_HTTPS = "https";
    public static final String SCHEME_HTTP = "http";

    // Application Ids
    public static final String APP_PACKAGE_SOUNDCLOUD = "com.soundcloud.android";

    // Section Names
    public static final String SECTION_NAME_TOP_NEWS = "Top Stories";
    public static final String SECTION_NAME_START_VIDEO = "video";

    // General purpose
    public static final String EMPTY = "";

    // Dates
    public static final String SIMPLE_DATE_FORMAT = "MMMM dd yyyy hh:mm a";
    /**
     * In standard Java date pattern syntax the T is a quoted literal, HH is 24-hour and Z expects
     * a numeric offset such as +0000 rather than a trailing letter Z; SIMPLE_DATE_FORMAT above
     * uses 12-hour hh with an a marker.
     */
    public static final String RECEIVED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    // CSS
    public static final String HIDDEN = "hidden";
    public static final String UPDATED = "updated";
    public static final String LIVE = "live";
    public static final String REVEALED = "revealed";
    public static final String DISPLAY_NONE = "display: none;";
    /**
     * Unlike DISPLAY_NONE, which is only the declaration, this holds the whole style attribute
     * with its double quotes escaped, ready to sit inside an HTML tag.
     */
    public static final String STYLE_DISPLAY_NONE = "style=\"display: none;\"";
    public static final String NO_SCROLL = "no-scroll";

    // Headline CSS
    public static final String TOP_STORIES = "TOP STORIES";
    public static final String BREAKING = "breaking";
    public static final String MEGA_BREAKING = "mega";
    public static final String EXCLUSIVE = "exclusive";
    public static final String MEGA_BREAKING_HEADLINE_PREFIX = "major breaking";
    /**
     * Both prefixes are lower case, while TOP_STORIES above is upper case.
     */
    public static final String UPDATED_HEADLINE_PREFIX = "latest";

    // Article file types
    public static final String HTM = ".htm";
    /**
     * Both suffixes keep their leading dot, and both are needed, since .htm is not a suffix of
     * .html.
     */
    public static final String HTML = ".html";

    // Widget deeplink url
    public static final String WIDGET_DEEPLINK_URL = "widget_deeplink_url";

    // Caching
    public static final int CACHE_THRESHOLD = 7;

    // Http Client
    public static final String REQUEST_TAG = "BrisaVia_Request";

    // URL Intent
    public static final String URL_INTENT_START = "intent://";

    // DFP
    public static final int DFP_POSITION_NO_LEADTEXT = 4;
    public static final int DFP_POSITION_LEAD_TEXT = 5;
    public static final String GOOGLE_AD_PARAM_POSITION = "pos";
    public static final int DFP_MIN_PARAGRAPHS = 6;

    // MPU
    public static final int GALLERY_AD_FREQUENCY = 5;

    // Asset resource loader
    public static final String ASSET_LOADER_DOMAIN = "local.asset";

    // Internal Link
    public static final String INTERNAL_BASE_URL = "internal://link/";

    // Gallery
    public static final int GALLERY_DIALOG_DELAY = 1000;

    // Share
    public static final String MAIL_TO_PREFIX = "mailto:";

    // Bookmarks
    public static final String BOOKMARKS_ADOBE_ANALYTICS_CATEGORY = "Bookmarks";

    // Search
    public static final String SEARCH_ADOBE_ANALYTICS_CATEGORY = "Search";

    // Intent extra
    public static final String REGISTRATION_EXTRA = "registration";
    public static final String REGISTRATION_EXTRA_COMPLETE = "complete";

    // Redesign Intent extra
    public static final String REGISTRATION_TOKEN_EXTRA = "regToken";

    // TTS
    public static final int DEFAULT_TEXT_SIZE = 16;

    // Feature Tips
    public static final int FEATURE_TIPS_FIRST_ITEM = 0;

    // Analytics
    public static final String SEARCH_CATEGORY_NAME = "Search";

    // Bookmarks
    public static final String BOOKMARKS_CATEGORY_NAME = "Bookmarks";
    public static final String READ_MORE_BOOKMARKS = "Read More Bookmarks";
    public static final int BOOKMARKS_MAX_ITEMS = 50;

    // Placeholder values
    public static final long NO_ARTICLE_TIMESTAMP = -1;

    // Adverts
    public static final String AD_UNIT_ID_BOOKMARKS = "bookmarks";
    public static final String AD_UNIT_ID_SEARCH = "search";

    // Hide captions
    public static final String HIDE_CAPTION_CSS_CLASS_NAME = "hidecaption";

    // Section IDs
    public static final String SECTION_ID_BOOKMARKS = "bookmarks/";
    /**
     * Both section IDs end with a slash, like latest-updates/ in
     * Constants.CXENSE_EXCLUDED_SECTION_SERVICE_NAME.
     */
    public static final String SECTION_ID_SEARCH = "search/";

    // Delays
    public static final int POST_DELAY = 500;

    // Clicks
    public static final int CLICK_DEBOUNCE_DELAY = 800;

    // ADs
    public static final String EMPTY_ADID = "null";


}
