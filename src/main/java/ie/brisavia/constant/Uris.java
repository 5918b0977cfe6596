/*
 * Holds three query parameter names and READ_MORE_URL, a complete URI with its own scheme rather
 * than a parameter.
 */
package ie.brisavia.constant;

/**
 * Class for dealing with URIs.
 */
public class Uris {

    public static final String PARAM_ARTICLE_ID = "articleId";
    public static final String PARAM_INITIAL_ARTICLE = "initial";
    public static final String PARAM_MAX_ARTICLES_PER_PAGE = "maxArticles";
    public static final String READ_MORE_URL = "independent://readmore";
}
