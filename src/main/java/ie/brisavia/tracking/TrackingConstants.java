/*
 * Holds the fixed strings used for app analytics: event labels, parameter names and parameter
 * values. The public constants can be used from any package, while the package-private ones are
 * visible only to code in ie.brisavia.tracking. Most event labels follow an "Area - Action -
 * Detail" pattern. Labels that end in " - " are prefixes, so the final part of any label built
 * from them comes from text appended after them.
 */
package ie.brisavia.tracking;

/**
 * Every field is a static final String initialised with a literal, so each is a compile-time
 * constant. Java copies such values into the classes that use them, so after changing a value
 * those classes must be recompiled as well.
 */
public class TrackingConstants {
    /**
     * This is the only public field that is not an event label or a virtual-source value, so code
     * outside the tracking package can reach it.
     */
    public static final String CMP_ID = "cmp_id";

    /**
     * Boolean flags are stored as the text "true" or "false" rather than as boolean values, so
     * they can be sent as string parameters.
     */
    static final String VALUE_VIRTUAL_TRUE = "true";
    static final String VALUE_VIRTUAL_FALSE = "false";
    /**
     * This has the same text as VALUE_VIRTUAL_TRUE but is a separate constant, so either one can
     * be changed without affecting the other.
     */
    static final String VALUE_IS_DEEP_LINK = "true";
    /**
     * Flags like this one, and the push open and push received values, are the string "1" rather
     * than a number.
     */
    static final String VALUE_ARTICLE_VIEW = "1";
    static final String VALUE_INM_PRODUCT = "app";
    static final String VALUE_APP_PLATFORM = "android";
    /**
     * The build version is a literal in this file and is not read from the build configuration, so
     * it does not follow the app's version unless it is edited here.
     */
    static final String VALUE_BUILD_VERSION = "7.1.0_android";
    static final String VALUE_APP_TYPE_NATIVE = "Native";

    static final String PARAM_EVENT_NAME = "";
    static final String PARAM_PUSH_ID = "";
    static final String PARAM_PUSH_TIMESTAMP = "";
    static final String PARAM_PUSH_OPENED = "";
    static final String PARAM_PUSH_RECEIVED = "";

    /**
     * Both push values are the text "1". They act as flags, sent alongside their matching PARAM_
     * names.
     */
    static final String VALUE_PUSH_OPEN = "1";
    static final String VALUE_PUSH_RECEIVED = "1";
    static final String PARAM_PUSH_TEXT_ALERT = "";
    /**
     * Unlike most value constants, the two virtual-source values are public, so code outside the
     * tracking package can pass them in.
     */
    public static final String VALUE_VIRTUAL_SOURCE_LIGHTBOX = "Lightbox";
    public static final String VALUE_VIRTUAL_SOURCE_LOADMORE = "LoadMore";
    static final String NAN = "n/a";

    /**
     * The event labels start here. Each one is the exact text that gets reported, so renaming a
     * constant is harmless, but editing its text changes what appears in the analytics.
     */
    public static final String DEEP_LINK_OPEN = "App Opened - Deep Link Tap";
    public static final String PUSH_RECEIVED = "App received Push Notification";
    public static final String PUSH_OPEN = "App opened via Push Notification";
    public static final String FIRST_LAUNCH_SELECT_TUTORIAL_YES = "First Launch - Select - Tutorial Yes";
    public static final String FIRST_LAUNCH_SELECT_TUTORIAL_NO = "First Launch - Select - Tutorial No";
    public static final String TUTORIAL_OPEN = "Tutorial - Open";
    public static final String TUTORIAL_CLOSE = "Tutorial - Close";
    public static final String TUTORIAL_SELECT_PREVIOUS_SWIPE = "Tutorial - Select - Previous (Swipe)";
    public static final String TUTORIAL_SELECT_PREVIOUS_BUTTON = "Tutorial - Select - Previous (Button)";
    public static final String TUTORIAL_SELECT_NEXT_SWIPE = "Tutorial - Select - Next (Swipe)";
    public static final String TUTORIAL_SELECT_NEXT_BUTTON = "Tutorial - Select - Next (Button)";
    public static final String HAMBURGER_OPEN_BUTTON = "Hamburger - Open - Button";
    public static final String HAMBURGER_OPEN_SWIPE = "Hamburger - Open - Swipe";
    public static final String HAMBURGER_CLOSE = "Hamburger - Close";
    /**
     * This label ends in " - ", and so do the other "Hamburger" expand and collapse labels and the
     * bookmarks filter label. Callers must append the selected item's text to complete them.
     */
    public static final String HAMBURGER_SELECT = "Hamburger - Select - ";
    public static final String BOOKMARKS_LIST_SELECT_INTERNAL = "Bookmarks List - Select - Internal";
    public static final String BOOKMARKS_LIST_FILTER = "Bookmarks List - Filter - ";
    public static final String HAMBURGER_EXPAND = "Hamburger - Expand - ";
    public static final String HAMBURGER_COLLAPSE = "Hamburger - Collapse - ";
    public static final String ARTICLE_SELECT_PREVIOUS_SWIPE = "Article - Select - Previous (Swipe)";
    public static final String ARTICLE_SELECT_PREVIOUS_BUTTON = "Article - Select - Previous (Button)";
    public static final String ARTICLE_SELECT_NEXT_SWIPE = "Article - Select - Next (Swipe)";
    public static final String ARTICLE_SELECT_NEXT_BUTTON = "Article - Select - Next (Button)";
    public static final String ARTICLE_SELECT_READ_MORE = "Article - Select - Read More";
    /**
     * This is another prefix label ending in " - ". Its text starts with "LoadMore Stories" even
     * though the constant is named ARTICLE_LIST_PAGINATION.
     */
    public static final String ARTICLE_LIST_PAGINATION = "LoadMore Stories - ";
    public static final String ARTICLE_LIST_REFRESH = "Article List - Refresh";
    public static final String ARTICLE_LIST_SELECT_MARKETING_TILE = "Article List - Select - Marketing Tile";
    public static final String ARTICLE_LIST_SELECT_MASTHEAD = "Article List - Select - Masthead";
    public static final String ARTICLE_SELECT_MASTHEAD = "Article - Select - Masthead";
    public static final String ARTICLE_SELECT_SHARE_WHATS_APP = "Article - Select - Share Whatsapp";
    public static final String ARTICLE_SELECT_SHARE_NATIVE = "Article - Select - Share Native";
    public static final String ARTICLE_SELECT_SHARE_NATIVE_FAB = "Article - Select - Share Native FAB";
    public static final String ARTICLE_SELECT_SHARE_EMAIL = "Article - Select - Share Email";
    public static final String ARTICLE_SELECT_SHARE_TWITTER = "Article - Select - Share Twitter";
    public static final String ARTICLE_SELECT_SHARE_FACEBOOK = "Article - Select - Share Facebook";
    public static final String ARTICLE_SELECT_ADD_BOOKMARK = "Article - Select - Add Bookmark";
    public static final String ARTICLE_SELECT_REMOVE_BOOKMARK = "Article - Select - Remove Bookmark";
    public static final String ARTICLE_SELECT_OUTBRAIN = "Article - Select - Outbrain";
    public static final String ARTICLE_SELECT_BOTTOM_RELATED_ARTICLE = "Article - Select - Bottom Related Article";
    public static final String ARTICLE_SELECT_INLINE_RELATED_ARTICLE = "Article - Select - Inline Related Article";
    public static final String ARTICLE_LIST_SELECT_EXTERNAL = "Article List - Select - External";
    public static final String ARTICLE_LIST_SELECT_INTERNAL = "Article List - Select - Internal";
    /**
     * The GALLERY_ constants report under the text "Lightbox", not "Gallery", so search reports by
     * the string value rather than by the constant name.
     */
    public static final String GALLERY_CLOSE = "Lightbox - Close";
    public static final String GALLERY_SHOW_IMAGE_OPEN = "Lightbox - ShowImage - Open";
    public static final String GALLERY_SHOW_AD_PREVIOUS_BUTTON = "Lightbox - ShowAd - Previous (Button)";
    public static final String GALLERY_SHOW_AD_PREVIOUS_SWIPE = "Lightbox - ShowAd - Previous (Swipe)";
    public static final String GALLERY_SHOW_AD_NEXT_BUTTON = "Lightbox - ShowAd - Next (Button)";
    public static final String GALLERY_SHOW_AD_NEXT_SWIPE = "Lightbox - ShowAd - Next (Swipe)";
    public static final String GALLERY_SHOW_IMAGE_PREVIOUS_SWIPE = "Lightbox - ShowImage - Previous (Swipe)";
    public static final String GALLERY_SHOW_IMAGE_PREVIOUS_BUTTON = "Lightbox - ShowImage - Previous (Button)";
    public static final String GALLERY_SHOW_IMAGE_NEXT_BUTTON = "Lightbox - ShowImage - Next (Button)";
    public static final String GALLERY_SHOW_IMAGE_NEXT_SWIPE = "Lightbox - ShowImage - Next (Swipe)";
    public static final String ADVERTISING_CLOSE_INTERSTITIAL = "Advertising - Close Interstitial";
    public static final String ADVERTISING_SELECT_INTERSTITIAL = "Advertising - Select Interstitial";
    public static final String ADVERTISING_SELECT_ARTICLE_MPU = "Advertising - Select - Article MPU";
    public static final String ADVERTISING_OPEN_INTERSTITIAL = "Advertising - Open Interstitial";
    public static final String ADVERTISING_SELECT_ARTICLE_LIST_MPU = "Advertising - Select - Article List MPU";
    public static final String ADVERTISING_SELECT_GALLERY_MPU = "Advertising - Select - Lightbox MPU";
    public static final String ADVERTISING_SELECT_ARTICLE_LIST_BOTTOM_BANNER = "Advertising - Select - Article List Bottom Banner";
}
