/*
 * Holds six Outbrain widget IDs, as phone and tablet variants for section, mid-article and
 * article-footer placements, bound by Jackson from JSON keys of the same names. Each defaults to
 * an empty string when its key is absent, and @JvmField exposes it as a plain Java field.
 */
package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty

open class OutbrainConfig {
    @JvmField
    @JsonProperty(value = "androidSectionWidgetId")
    var androidSectionWidgetId = ""

    @JvmField
    @JsonProperty(value = "androidTabletSectionWidgetId")
    var androidTabletSectionWidgetId = ""

    @JvmField
    @JsonProperty(value = "androidMidArticleContentWidgetId")
    var androidMidArticleContentWidgetId = ""

    @JvmField
    @JsonProperty(value = "androidTabletMidArticleContentWidgetId")
    var androidTabletMidArticleContentWidgetId = ""

    @JvmField
    @JsonProperty(value = "androidArticleFooterWidgetId")
    var androidArticleFooterWidgetId = ""

    @JvmField
    @JsonProperty(value = "androidTabletArticleFooterWidgetId")
    var androidTabletArticleFooterWidgetId = ""
}
