/*
 * Jackson-bound name/value pair; both properties stay null when absent from the JSON.
 */
package ie.brisavia.billing.flip_pay.models

import com.fasterxml.jackson.annotation.JsonProperty

class CustomTextField {

    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("value")
    var value: String? = null

}
