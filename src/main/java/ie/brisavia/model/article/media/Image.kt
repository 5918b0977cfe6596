/*
 * Image describes one picture in an article: its address, pixel size, caption, optional set of
 * named crops and position, and it also reports itself as an image entry for a gallery. A crop is
 * looked up by one of six fixed names. The fallback chain tries the free crop, then the master
 * crop, then a full-frame crop built from the image's own size. Equality and hashing both cover
 * all six constructor values, so equal images hash alike.
 */
package ie.brisavia.model.article.media

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import ie.brisavia.util.datastructure.GalleryItem
import kotlinx.parcelize.Parcelize

@Parcelize
open class Image(
        val url: String = "",
        val width: Int = 0,
        val height: Int = 0,
        val caption: String = "",
        val cropping: Cropping? = null,
        override val position: Int = -1
) : MediaItem(position), Parcelable, GalleryItem {
    override val itemType: GalleryItem.ItemType
        get() = GalleryItem.ItemType.MEDIA_IMAGE

    @JsonIgnore
    fun getCropInfoByName(name: String): CropInfo? = when (name) {
        CROP_NAME_MASTER -> cropping?.master
        CROP_NAME_FREE -> cropping?.free
        CROP_NAME_WIDE -> cropping?.wide
        CROP_NAME_PORTRAIT -> cropping?.portrait
        CROP_NAME_LANDSCAPE -> cropping?.landscape
        CROP_NAME_SQUARE -> cropping?.square
        else -> null
    }

    @JsonIgnore
    fun getDefaultCrop() = CropInfo(auto = false, width = width, height = height, x = 0, y = 0)

    @JsonIgnore
    fun getFreeOrMasterOrDefaultCrop() = getCropInfoByName(CROP_NAME_FREE)
            ?: getCropInfoByName(CROP_NAME_MASTER) ?: getDefaultCrop()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Image) return false
        if (url != other.url) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (caption != other.caption) return false
        if (cropping != other.cropping) return false
        return position == other.position
    }

    override fun hashCode(): Int {
        // Folds the values in the same order as equals compares them; a null cropping adds 0.
        val result = (((url.hashCode() * 31 + width) * 31 + height) * 31 + caption.hashCode()) * 31
        return (result + (cropping?.hashCode() ?: 0)) * 31 + position
    }

    @Parcelize
    data class CropInfo(
            val auto: Boolean = false,
            val width: Int = 0,
            val height: Int = 0,
            val x: Int = 0,
            val y: Int = 0
    ) : Parcelable

    @Parcelize
    data class Cropping(
            val master: CropInfo? = null,
            val free: CropInfo? = null,
            val landscape: CropInfo? = null,
            val portrait: CropInfo? = null,
            val square: CropInfo? = null,
            val wide: CropInfo? = null
    ) : Parcelable

    companion object {
        private const val CROP_NAME_MASTER = "master"
        private const val CROP_NAME_FREE = "free"
        private const val CROP_NAME_LANDSCAPE = "landscape"
        private const val CROP_NAME_PORTRAIT = "portrait"
        private const val CROP_NAME_SQUARE = "square"
        private const val CROP_NAME_WIDE = "wide"
    }
}
