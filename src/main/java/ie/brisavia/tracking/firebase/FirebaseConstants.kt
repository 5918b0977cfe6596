/*
 * Holds the fixed strings for analytics: event names, parameter keys, user property keys and
 * parameter values, each grouped in its own nested object so call sites read as
 * FirebaseConstants.Event.X, FirebaseConstants.Param.X and so on.
 */
package ie.brisavia.tracking.firebase

/**
 * Every member below is a const val, so Kotlin inlines the literal into each call site at compile
 * time; changing a string here takes effect only in code recompiled against it.
 */
object FirebaseConstants {

    // Base
    object Event {
        /**
         * Event names, all in lower snake_case; the blank-line-separated groups below add
         * account-suspension and subscription price-change events to the base set.
         */
        const val VIRTUAL_SCREEN_VIEW = "virtual_screen_view"
        const val CLICK_NAVIGATION = "click_navigation"
        const val CLICK_APP_STORE = "click_app_store"
        const val CLICK_SERVICE = "click_service"
        const val LOGIN_START = "login_start"
        const val LOGIN_CLICK = "login_click"
        const val LOGOUT = "logout"
        const val SIGN_UP_START = "sign_up_start"
        const val SIGN_UP_CLICK = "sign_up_click"
        const val SCROLL_CONTENT = "scroll_content"
        const val CLICK_OUTBOUND = "click_outbound"
        const val ARTICLE_COMPLETE = "article_complete"
        const val VIEW_SEARCH_RESULTS = "view_search_results"
        const val VIEW_CONTENT_BLOCK = "view_content_block"
        /**
         * The string drops the underscore that the constant name has, so searching analytics data
         * for "opt_in_push" will not match what this sends.
         */
        const val OPT_IN_PUSH = "optin_push"

        // Account Suspended
        const val EVENT_CLICK_SUSPENDED_ACCOUNT_CONTACT_US = "click_suspended_account_contact_us"

        // Subscription
        const val CLICK_PRICE_CHANGE_MANUAL_NOT_NOW = "click_price_change_manual_not_now"
        /**
         * The four price-change events pair with Value.VIRTUAL_SOURCE_PRICE_CHANGE_MANUAL and
         * VIRTUAL_SOURCE_PRICE_CHANGE_AUTOMATIC below: the manual pair has "not_now" and
         * "proceed", the automatic pair has "accept" and "manage_sub".
         */
        const val CLICK_PRICE_CHANGE_MANUAL_PROCEED = "click_price_change_manual_proceed"
        const val CLICK_PRICE_CHANGE_AUTOMATIC_ACCEPT = "click_price_change_automatic_accept"
        const val CLICK_PRICE_CHANGE_AUTOMATIC_MANAGE_SUB =
            "click_price_change_automatic_manage_sub"
    }

    /**
     * Parameter keys. A constant's name and its string often differ, for example BUILD_VERSION is
     * "app_build_version", so match on the string when reading reports.
     */
    object Param {
        const val APP_PLATFORM = "app_platform"
        const val BUILD_VERSION = "app_build_version"
        const val CONTENT_LAYOUT = "content_layout"
        const val CONTENT_ARCHIVE = "content_archive"
        const val CONTENT_AUTHOR = "content_author"
        const val CONTENT_TAGLIST = "content_taglist"
        const val CONTENT_VISIBLE = "content_visible"
        const val CONTENT_GROUP = "content_group"
        const val CONTENT_WALL_VISIBLE = "content_wall_visible"
        const val CONTENT_WALL_ID = "content_wall_id"
        const val CONTENT_WALL_TYPE = "content_wall_type"
        const val CONTENT_PUBLICATION_TIMESTAMP = "content_publication_timestamp"
        const val CONTENT_WORD_COUNT = "content_word_count"
        const val CONTENT_IMAGE_COUNT = "content_image_count"
        const val CONTENT_CHAR_COUNT = "content_char_count"
        const val CONTENT = "content"
        const val CONTENT_ACCESS_LEVEL = "content_access_level"
        const val CONTENT_TYPE = "content_type"
        const val PUBLICATION = "publication"
        const val ARTICLE_USER_WALL = "article_user_wall"
        const val ARTICLE_USER_WALL_TEST = "article_user_wall_test"
        /**
         * This key is in camelCase, unlike every other key in this object, and it differs from
         * UserProperty.METERED_PAYWALL, which is "user_metered_paywall"; always qualify
         * METERED_PAYWALL with its object.
         */
        const val METERED_PAYWALL = "meteredPaywall"
        const val SCREEN_NAME = "screen_name"
        const val CAMPAIGN = "campaign"
        const val GIGYA_ID = "gigya_id"
        const val MEDIA_TITLE = "media_title"
        const val MEDIA_PROGRESS = "media_progress"
        const val MEDIA_DURATION = "media_duration"
        const val MEDIA_CATEGORY = "media_category"
        const val MEDIA_CREATION = "media_creation"
        const val MEDIA_AD_PROGRESS = "media_ad_progress"
        const val MEDIA_ASSET_ID = "media_asset_id"
        const val MEDIA_TAGS = "media_tags"
        const val MEDIA_ACCOUNT_NAME = "media_account_name"
        const val MEDIA_ACCOUNT_ID = "media_account_id"
        const val MEDIA_PLAYER_BRAND = "media_player_brand"
        const val MEDIA_ADERROR = "media_aderror"
        const val MEDIA_ADTAG = "media_adtag"
        /**
         * SOURCE ("source"), VIRTUAL_SOURCE ("virtual_source") and CONTENT_REC_SOURCE
         * ("content_rec_source") are three separate keys, so a value written under one is not
         * found under the others.
         */
        const val SOURCE = "source"
        const val PAGE_NUMBER = "page_number"
        const val UI_ACTION = "ui_action"
        const val ITEM_BLOCK = "item_block"
        const val MEDIA_FORMAT = "media_format"
        const val USER_ADVERTISING_ID = "user_advertising_id"
        const val ITEM_POSITION = "item_position"
        const val INM_PRODUCT = "inm_product"
        const val PREVIOUS_SCREEN_NAME = "previous_screen_name"
        /**
         * SEARCH_TERM and TERM are two different keys ("search_term" and "term"); moving a value
         * from one to the other changes where it lands.
         */
        const val SEARCH_TERM = "search_term"
        const val TERM = "term"
        const val SEARCH_RESULTS = "search_results"
        const val LANGUAGE = "language"
        /**
         * These four keys all start with "user_", and the last one is "user_custom_id" rather than
         * anything with "subscription" in it.
         */
        const val SUB_STATUS = "user_subscription_status"
        const val SUB_START_DATE = "user_subscription_start_date"
        const val SUB_FINISH_DATE = "user_subscription_finish_date"
        const val SUB_USER_ID = "user_custom_id"
        const val METHOD = "method"
        const val ACCOUNT_TYPE = "account_type"
        const val CUSTOM_SCREEN_NAME = "custom_screen_name"
        const val CONTENT_ID = "content_id"
        const val INTERNAL_REFERRER = "internal_referrer"
        const val MEDIUM = "medium"
        const val SELECTED_COUNTY = "selected_county"
        const val CONTENT_PUBLICATION_SOURCE = "content_publication_source"
        const val PAGE_TITLE = "page_title"
        const val ITEM_NAME = "item_name"
        const val ITEM_URL = "item_url"
        const val ITEM_LOCATION_ID = "item_location_id"
        const val CONTENT_DNAGENRE = "content_dnagenre"
        const val CONTENT_DNAREASON = "content_dnareason"
        const val CONTENT_DNAREADINGTIME = "content_dnareadingtime"
        const val CONTENT_DNAORIENTATION = "content_dnaorientation"
        const val CONTENT_DNARATIONALITY = "content_dnarationality"
        const val CONTENT_DNAMEDIUM = "content_dnamedium"
        const val CONTENT_DNAUSERNEED = "content_dnauserneed"
        const val VIRTUAL_SOURCE = "virtual_source"
        const val CONFIG_TEXTSIZE = "config_textsize"
        const val CONFIG_COLOUR = "config_colour"
        const val CONTENT_REC_SOURCE = "content_rec_source"
        const val SITE_SECTION = "content_site_section"
        const val CONTENT_RELATED_CONTENT = "content_related_content"
    }

    /**
     * These keys are for user-level properties, kept apart from Param because they name attributes
     * of the user, not of one event.
     */
    object UserProperty {
        const val METERED_RESET_DATE = "user_metered_reset_date"
        const val METERED_PAYWALL = "user_metered_paywall"
        const val METERED_ARTICLE_VIEWS = "user_premium_article_views"
        const val REGISTRATION_DATE = "user_registration_date"
    }

    /**
     * Values sent under the keys above. The styles vary (kebab-case screen names, capitalised
     * display-like text, and the gallery strings with spaces and parentheses), so each must be
     * compared exactly as written.
     */
    object Value {
        const val APP_PLATFORM = "android"
        /**
         * A fixed literal that stays as written until this line is edited; nothing here reads it
         * from the build at runtime.
         */
        const val BUILD_VERSION = "7.9.0(3872)_android"
        /**
         * Despite its name this is the text "n/a", not a floating-point NaN.
         */
        const val NAN = "n/a"
        const val INM_PRODUCT = "app"
        const val POST_SUBSCRIPTION_SCREEN = "post-subscription-screen"
        const val HOME_DELIVERY_SCREEN = "home-delivery-screen"
        const val GIGYA_SCREENSET = "gigya-screenset"
        const val ARTICLE_SCREEN = "article-screen"
        const val PUZZLES_SCREEN = "puzzles-screen"
        const val METERED_ARTICLE_BLOCKER_SCREEN = "metered-article-blocker-screen"
        const val REGISTRATION_PROMPT_SCREEN = "registration-prompt-screen"
        const val SUBSCRIPTION_SCREEN = "subscription-screen"

        /**
         * Both strings contain capitals and spaces, and the second contains a question mark, so a
         * case- or whitespace-sensitive comparison must match them character for character.
         */
        const val REGISTER = "Register"
        const val ALREADY_SUBSCRIBER_LOGIN = "Already a subscriber? Log in"

        // UI ACTION
        const val UI_ACTION_READ_MORE_ARTICLE_BUTTON = "read-more-article-button"
        const val UI_ACTION_IN_ARTICLE_TAG = "in-article-tag-list"
        const val UI_ACTION_IN_ARTICLE_LINK = "in-article-link"
        /**
         * The same "deep-link" string also appears as ITEM_BLOCK_DEEP_LINK, so a value alone
         * cannot show whether it was sent as a UI action or as an item block; only the key it was
         * sent under does.
         */
        const val UI_ACTION_DEEP_LINK = "deep-link"
        const val UI_ACTION_BACK_BUTTON = "back-button"
        const val UI_ACTION_BACK_SYSTEM = "back-system"
        const val UI_ACTION_FOOTER = "footer"
        const val UI_ACTION_RIBBON = "ribbon"
        const val UI_ACTION_HAM = "ham"
        const val UI_ACTION_SUBSECTION_HEADER = "subsection-header"
        const val UI_ACTION_SECTION_LIST_NAVIGATION_BAR = "section-list-navigation-bar"
        const val UI_ACTION_SWIPE_ARTICLE = "swipe-article"
        const val UI_ACTION_SWIPE_SECTION = "swipe-section"
        const val UI_ACTION_READ_MORE_SECTION_BUTTON = "read-more-section-button"
        const val UI_ACTION_SECTION_WIDGET = "section-widget"
        const val UI_ACTION_PRICE_CHANGE = "price-change"

        // Gallery
        const val GALLERY_SHOW_IMAGE_PREVIOUS_BUTTON =
            "Lightbox - ShowImage - Previous (Button)"
        /**
         * Previous and next each come in a Button and a Swipe variant, so four strings plus Open
         * make up the five gallery values.
         */
        const val GALLERY_SHOW_IMAGE_PREVIOUS_SWIPE =
            "Lightbox - ShowImage - Previous (Swipe)"
        const val GALLERY_SHOW_IMAGE_NEXT_BUTTON =
            "Lightbox - ShowImage - Next (Button)"
        const val GALLERY_SHOW_IMAGE_NEXT_SWIPE =
            "Lightbox - ShowImage - Next (Swipe)"
        const val GALLERY_SHOW_IMAGE_OPEN =
            "Lightbox - ShowImage - Open"

        // Item Block
        const val ITEM_BLOCK_TABOOLA = "taboola"
        /**
         * Item-block values share their kebab-case style with the UI actions; taboola and
         * taboola-article are two separate values.
         */
        const val ITEM_BLOCK_DEEP_LINK = "deep-link"
        const val ITEM_BLOCK_HOME_DELIVERY = "home-delivery"
        const val ITEM_BLOCK_PUSH_NOTIFICATION = "push-notification"
        const val ITEM_BLOCK_HOME_SCREEN_WIDGET = "home-screen-widget"
        const val ITEM_BLOCK_SECTION_LIST = "section-list"
        const val ITEM_BLOCK_TABOOLA_ARTICLE = "taboola-article"
        const val ITEM_BLOCK_MARKETING_TILE = "marketing-tile"
        const val ITEM_BLOCK_SUSPENDED_ACCOUNT = "suspended-account"
        const val ITEM_BLOCK_GRACE_PERIOD = "grace-period"

        // PageType
        const val PAGE_TYPE_SECTION = "section"
        /**
         * The string is "tagoverview", one word with no hyphen, unlike the other kebab-case values
         * in this object.
         */
        const val PAGE_TYPE_TAG = "tagoverview"
        const val PAGE_TYPE_HOME = "home"

        // Virtual Source
        const val VIRTUAL_SOURCE_PRICE_CHANGE_MANUAL = "price-change-manual"
        /**
         * This pair matches the manual and automatic split of the price-change events in Event.
         */
        const val VIRTUAL_SOURCE_PRICE_CHANGE_AUTOMATIC = "price-change-automatic"

        /**
         * This item-block value sits after the virtual-source pair, away from the other
         * ITEM_BLOCK_ values, but it is used the same way since only the constant's name and
         * object matter.
         */
        const val ITEM_BLOCK_GOOGLE_SPONSORED = "google-sponsored"
    }

}
