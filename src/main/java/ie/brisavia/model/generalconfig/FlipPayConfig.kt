/*
 * Holds the FlipPay billing settings that Jackson builds from JSON. Each constructor parameter is
 * bound to the JSON key named in its annotation rather than to its own name, so retryTimer fills
 * retryTimeMins, itemCode fills itemGroupCode and prices fills fallbackPrices.
 */
package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty
import ie.brisavia.billing.flip_pay.models.Price
import java.util.ArrayList

/**
 * Only accountUrl is a var, so it alone can be reassigned after construction.
 * fullScreenSubscriptionPromptUpdateIntervalSeconds is the one nullable setting and defaults to
 * null rather than a number.
 */
class FlipPayConfig(
    @param:JsonProperty(value = "retryTimer") val retryTimeMins: Int = 1,
    @param:JsonProperty(value = "itemCode") val itemGroupCode: String = "",
    @param:JsonProperty(value = "prices") val fallbackPrices: ArrayList<Price> = ArrayList(),
    @param:JsonProperty(value = "accountsUrl") var accountUrl: String = "",
    @param:JsonProperty(value = "apiUrl") val apiUrl: String = "",
    @param:JsonProperty(value = "epaperItemCode") val ePaperItemCode: String = "",
    @param:JsonProperty(value = "disableTopSubscribeButton") val disableTopSubscribeButton: Boolean = false,
    @param:JsonProperty(value = "fullScreenSubscriptionPromptUpdateIntervalSeconds") val fullScreenSubscriptionPromptUpdateIntervalSeconds: Long? = null,
    @param:JsonProperty(value = "homeDeliveryItemCode") val homeDeliveryItemCode:String = "",
    @param:JsonProperty(value = "meteredItemCode") val meteredItemCode: String = ""
)
