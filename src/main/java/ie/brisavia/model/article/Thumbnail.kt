package ie.brisavia.model.article

/**
 * The thumbnail of a related article; compared in Related.equals.
 */
data class Thumbnail(
    val url: String = "",
    val width: Int = 0,
    val height: Int = 0
)
