/*
 * Grid multi-article provider that adds one flag, read from the JSON key "firstRowIsMultiColumm"
 * and false by default.
 */
package ie.brisavia.model.generalconfig.provider

import com.fasterxml.jackson.annotation.JsonProperty

class GridMultiArticleProviderModel(
        @JsonProperty("firstRowIsMultiColumm") val firstRowIsMultiColumn: Boolean = false,

    ) : MultiArticleProviderModel()
