package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Default price change config values are added here.
 */
class PriceChangeConfig(

    @param:JsonProperty(value = "disablePriceChangePrompt")
    val disablePriceChangePrompt: Boolean = false,
    @param:JsonProperty(value = "optInInfoText1")
    val optInInfoText1: String? = null,
    @param:JsonProperty(value = "optInInfoText2")
    val optInInfoText2: String? = null,
    @param:JsonProperty(value = "optOutInfoText1")
    val optOutInfoText1: String? = null,
    @param:JsonProperty(value = "optOutInfoText2")
    val optOutInfoText2: String? = null
)
