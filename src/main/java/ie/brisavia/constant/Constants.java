package ie.brisavia.constant;

/**
 * Class to hold all application-wide constants.
 */
public class Constants extends BaseConstants {
// This class shouldn't be instantiated
    private Constants() {}

    /**
     * Both entries are slash-terminated section names, and "/" is matched as a whole value.
     * Constants extends BaseConstants, so all of its values are also reachable through this class.
     */
    public static final String[] CXENSE_EXCLUDED_SECTION_SERVICE_NAME = { "/", "latest-updates/" };

    // Site kit
    public static final String SUBSCRIBE_ANALYTICS_URL = "https://subscribe.newsapp.example/";

    // Taboola
    public static final String TABOOLA_PUBLISHER ="TABOOLA_PUBLISHER_ID";

    // Feature Tips
    public static final int FEATURE_TIPS_BOOKMARK_ARTICLES_ITEM = 2;

}
