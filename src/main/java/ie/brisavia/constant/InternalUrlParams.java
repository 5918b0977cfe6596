/*
 * Supplies the path actions and query parameter names that InternalUrlBuilder joins after
 * INTERNAL_BASE_URL; the private constructor blocks instances.
 */
package ie.brisavia.constant;

public class InternalUrlParams {
    private InternalUrlParams() {}

    public static final String ACTION_OPEN_GALLERY = "openGallery";
    public static final String ACTION_OPEN_TOPIC = "openTopic";

    public static final String PARAM_GALLERY_INDEX = "galleryIndex";
    public static final String PARAM_TOPIC_PATH = "topicPath";
    public static final String PARAM_TOPIC_NAME = "topicName";
}
