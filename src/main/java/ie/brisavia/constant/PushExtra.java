/*
 * Holds one string key, airship_deeplink, naming a push deep-link extra.
 */
package ie.brisavia.constant;

public class PushExtra {
    public static final String AIRSHIP_DEEPLINK = "airship_deeplink";
}
