/*
 * Holds a video's URLs, size, duration and caption text as an Embed subtype, passing its position
 * up to the parent.
 */
package ie.brisavia.model.article.media

import kotlinx.parcelize.Parcelize

@Parcelize
open class Video(
        val id: String = "",
        val url: String = "",
        val imageUrl: String = "",
        val duration: String = "",
        val width: Int = 0,
        val height: Int = 0,
        val credit: String = "",
        val caption: String = "",
        val videoSource: String = "",
        override val position: Int = -1
) : Embed(position = position)
