/*
 * Builds internal link strings that open a gallery or a topic by joining INTERNAL_BASE_URL, an
 * InternalUrlParams action and a query string.
 */
package ie.brisavia.builder;

import static ie.brisavia.constant.BaseConstants.INTERNAL_BASE_URL;
import static ie.brisavia.constant.InternalUrlParams.ACTION_OPEN_GALLERY;
import static ie.brisavia.constant.InternalUrlParams.ACTION_OPEN_TOPIC;
import static ie.brisavia.constant.InternalUrlParams.PARAM_GALLERY_INDEX;
import static ie.brisavia.constant.InternalUrlParams.PARAM_TOPIC_NAME;
import static ie.brisavia.constant.InternalUrlParams.PARAM_TOPIC_PATH;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class InternalUrlBuilder {
    private InternalUrlBuilder() {
    }

    public static String buildOpenMediaGalleryUrl(int galleryIndex) {
        return INTERNAL_BASE_URL + ACTION_OPEN_GALLERY + "/?" + PARAM_GALLERY_INDEX + "=" + galleryIndex;
    }

    public static String buildOpenTopicUrl(String topicPath, String topicName) throws UnsupportedEncodingException {
        // The tag/ prefix is encoded along with the path, so topicPath sport with name Rugby Union
        // gives topicPath=tag%2Fsport&topicName=Rugby+Union; a null topicPath becomes the text
        // tag/null.
        String encodedTopicPath = URLEncoder.encode("tag/" + topicPath, "utf-8");
        String encodedTopicName = URLEncoder.encode(topicName, "utf-8");

        return INTERNAL_BASE_URL + ACTION_OPEN_TOPIC + "/?" +
            PARAM_TOPIC_PATH + "=" + encodedTopicPath + "&" +
            PARAM_TOPIC_NAME + "=" + encodedTopicName;
    }
}
