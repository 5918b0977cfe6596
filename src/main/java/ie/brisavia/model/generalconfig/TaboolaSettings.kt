/*
 * Holds Taboola settings that Jackson maps from JSON by property name. There is a separate
 * thumbnail mode, page type, placement and target type for article pages and for section pages,
 * plus the organisation value. Every field defaults to an empty string when its key is absent.
 */
package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty

class TaboolaSettings(
    @JsonProperty("taboolaOrg") val taboolaOrg: String = "",
    @JsonProperty("taboolaArticleThumbnailMode") val taboolaArticleThumbnailMode: String = "",
    @JsonProperty("taboolaSectionThumbnailMode") val taboolaSectionThumbnailMode: String = "",
    @JsonProperty("taboolaArticlePageType") val taboolaArticlePageType: String = "",
    @JsonProperty("taboolaSectionPageType") val taboolaSectionPageType: String = "",
    @JsonProperty("taboolaArticlePlacement") val taboolaArticlePlacement: String = "",
    @JsonProperty("taboolaSectionPlacement") val taboolaSectionPlacement: String = "",
    @JsonProperty("taboolaSectionTargetType") val taboolaSectionTargetType: String = "",
    @JsonProperty("taboolaArticleTargetType") val taboolaArticleTargetType: String = ""
) {

/**
 * Needs all nine values to be non-empty, so a single missing key or empty value makes the whole
 * set invalid.
 */
fun isValid() = taboolaOrg.isNotEmpty()
                    && taboolaArticleThumbnailMode.isNotEmpty()
                    && taboolaSectionThumbnailMode.isNotEmpty()
                    && taboolaArticlePageType.isNotEmpty()
                    && taboolaSectionPageType.isNotEmpty()
                    && taboolaArticlePlacement.isNotEmpty()
                    && taboolaSectionPlacement.isNotEmpty()
                    && taboolaSectionTargetType.isNotEmpty()
                    && taboolaArticleTargetType.isNotEmpty()
}
