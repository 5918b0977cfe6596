/*
 * Holds the code, object and type of an error body; it has no accessors, so the fields are filled
 * only through Jackson.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SubscriptionErrorResponse {

    @JsonProperty("code")
    private String code;

    @JsonProperty("object")
    private String object;

    @JsonProperty("type")
    private String type;
}
