/*
 * Extension helpers on Article that pick an image gallery or a thumbnail out of its media list and
 * estimate reading time from the body text. Each reads only the article's own fields.
 */
package ie.brisavia.model.article

import ie.brisavia.model.article.media.Image
import ie.brisavia.model.article.media.ImageGallery
import ie.brisavia.model.article.media.MediaItem
import ie.brisavia.model.article.media.TeaserImage
import ie.brisavia.model.article.media.Video

/**
 * Yields null when the index is out of range or the item there is not an ImageGallery.
 */
fun Article.getImageGalleryAtIndex(index: Int) =
  this.media.getOrNull(index).let {
    if (it is ImageGallery) it else null
  }

fun Article.getThumbnailImage(): Image? {
  // Try to get a teaser thumbnail image first
  val teaserImage = this.media.firstOrNull { it is TeaserImage } as? TeaserImage
  if (teaserImage != null) return teaserImage.mainImage()

  // Otherwise try to find an image at position 0
  when (val mainImage = this.media.firstOrNull { it?.position == 0 }) {
    is ImageGallery -> mainImage.mainImage()?.let { return it }
    is Video -> mainImage.imageUrl?.let { return Image(it, mainImage.width, mainImage.height, mainImage.caption) }
    else -> {}
  }
  return null
}

fun Article.getReadTimeInMins(): Int {
  // Words are counted by splitting on single spaces and divided by 250 with integer division: 600
  // words give 2, while anything under 250 gives 0, which is raised to 1.
  val mins: Int = (this.body.split(" ").size) / 250
  return if (mins > 0) mins else 1
}
