package ie.brisavia.util

import android.content.Context
import ie.brisavia.model.article.Article
import ie.brisavia.model.article.getThumbnailImage
import ie.brisavia.model.article.media.Image

/**
 * Image URLs for each place the app shows an image. The URLs come from the article JSON as given.
 */
object ImageUrlUtils {

    /**
     * The article's thumbnail (teaser image, else the image at position 0); null when it has none.
     */
    @JvmStatic
    fun getThumbnailUrlForArticleList(article: Article, isWideImage: Boolean, context: Context): String? =
        article.getThumbnailImage()?.url?.takeIf { it.isNotBlank() }

    @JvmStatic
    fun getThumbnailUrlForHomeScreenWidget(article: Article, context: Context): String? =
        getThumbnailUrlForArticleList(article, false, context)

    /**
     * "" when the article has no thumbnail, so the read-more template keeps its placeholder.
     */
    @JvmStatic
    fun getThumbnailUrlForReadMoreArticle(article: Article, context: Context): String =
        getThumbnailUrlForArticleList(article, false, context) ?: ""

    @JvmStatic
    @JvmOverloads
    fun getArticleAndGalleryImageUrl(image: Image, context: Context, forMainArticleImage: Boolean = false): String =
        image.url

    @JvmStatic
    fun getFeaturedArticleImageUrl(image: Image): String = image.url
}
