/*
 * Holds the single string key deep_link_url for passing a deep-link URL.
 */
package ie.brisavia.constant;

public class DeepLinkExtra {
    public static final String DEEP_LINK_URL = "deep_link_url";
}
