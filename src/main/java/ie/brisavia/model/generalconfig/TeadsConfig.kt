/*
 * Maps Teads settings from JSON; placementID is required, while paragraph and remainingParagraphs
 * default to -1 when absent.
 */
package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty

class TeadsConfig (
    @JsonProperty("placementID") val placementID: Int,
    @JsonProperty("paragraph") val paragraph: Int = -1,
    @JsonProperty("remainingParagraphs") val remainingParagraphs: Int = -1,
)
