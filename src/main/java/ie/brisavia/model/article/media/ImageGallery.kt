/*
 * ImageGallery holds an ordered array of images with a position. The first image is treated as the
 * main one. Equality compares array contents, not array identity.
 */
package ie.brisavia.model.article.media

import com.fasterxml.jackson.annotation.JsonIgnore
import java.util.Arrays
import kotlinx.parcelize.Parcelize

@Parcelize
open class ImageGallery(
        val images: Array<Image> = emptyArray(),
        override val position: Int = -1
) : MediaItem(position) {
    @JsonIgnore
    fun mainImage() = images.firstOrNull()

    @get:JsonIgnore
    val totalImages by lazy { images.size }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageGallery) return false
        // Compares element by element with each image's own equals.
        if (!Arrays.equals(images, other.images)) return false
        if (position != other.position) return false
        return totalImages == other.totalImages
    }

    override fun hashCode(): Int {
        return (Arrays.hashCode(images) * 31 + position) * 31 + totalImages
    }
}
