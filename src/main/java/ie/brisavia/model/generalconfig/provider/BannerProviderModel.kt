package ie.brisavia.model.generalconfig.provider

/**
 * A marketing banner: background colour as [r, g, b], the link it opens and its phone image.
 */
class BannerProviderModel(
    val background: IntArray = intArrayOf(),
    val siteUrl: String = "",
    val phoneImage: String = ""
) : Provider()
