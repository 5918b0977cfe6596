/*
 * Defines the polymorphic base for provider configuration that Jackson reads from JSON. The "type"
 * property names which subclass is built, using the names registered below. Every provider model
 * in this package extends Provider, so all of them share the position, fallback, styling and
 * colour fields. A "fallback" object is itself a Provider, so it is resolved through the same name
 * mapping and can nest further fallbacks.
 */
package ie.brisavia.model.generalconfig.provider

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Each name here must match the JSON "type" value exactly, and a subclass left out of this list
 * cannot be chosen by name.
 */
@JsonSubTypes(
    JsonSubTypes.Type(name = "WidgetProvider", value = WidgetProviderModel::class),
    JsonSubTypes.Type(name = "MpuProvider", value = MpuProviderModel::class),
    JsonSubTypes.Type(name = "TaboolaProvider", value = TaboolaProviderModel::class),
    JsonSubTypes.Type(name = "SubsectionHeaderProvider", value = SubSectionHeaderProviderModel::class),
    JsonSubTypes.Type(name = "NetlifySponsoredArticleProvider", value = NetlifySponsoredArticleProviderModel::class),
    JsonSubTypes.Type(name = "GoogleSponsoredArticleProvider", value = GoogleSponsoredArticleProviderModel::class),
    JsonSubTypes.Type(name = "HomeDeliverySubscribeProvider", value = HomeDeliverySubscribeProviderModel::class),
    JsonSubTypes.Type(name = "BigCellArticleProvider", value = BigCellArticleProviderModel::class),
    JsonSubTypes.Type(name = "HeadlineOnlyMultiArticleProvider", value = HeadlineOnlyMultiArticleProviderModel::class),
    JsonSubTypes.Type(name = "GridMultiArticleProvider", value = GridMultiArticleProviderModel::class),
    JsonSubTypes.Type(name = "CarouselMultiArticleProvider", value = CarouselMultiArticleProviderModel::class),
    JsonSubTypes.Type(name = "CustomNewsProvider", value = CustomNewsProviderModel::class),
    JsonSubTypes.Type(name = "SectionPickerHeaderProvider", value = SectionPickerHeaderProviderModel::class),
    JsonSubTypes.Type(name = "SectionPickerTabularProvider", value = SectionPickerTabularProviderModel::class)
)
/**
 * A missing or unrecognised type yields a plain Provider rather than a subclass. position defaults
 * to -1, and hideDuplicateArticles is nullable so that an absent value stays distinct from false.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = Provider::class)
open class Provider (
    val position: Int = -1,
    val type: String? = null,

    @JsonProperty("fallback")
    val fallbackProvider: Provider? = null,
    val addToEnd: Boolean = false,
    val hideDuplicateArticles: Boolean? = null,
    val analyticsVisibilityTrackingTitle: String? = null,
    val style: String? = null,
    val backgroundColour: String? = null,
    val backgroundColourDark: String? = null
)
