/*
 * Pricing text model with descriptions, custom text fields and a summary, all defaulting to empty.
 */
package ie.brisavia.billing.flip_pay.models

import com.fasterxml.jackson.annotation.JsonProperty

data class MeteredPrice(
    val descriptions: List<Descriptions> = listOf(),

    @JsonProperty("custom_text_fields")
    val customTextFields: List<CustomTextField> = listOf(),
    val summary: String = "",
) {
    /**
     * A description defaults to empty text and disabled.
     */
    class Descriptions(
        val text: String = "",
        val enabled: Boolean = false,
    )
}
