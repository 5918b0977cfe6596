/*
 * Holds a text and an enabled flag bound from JSON; both start null, so callers must check for
 * missing keys.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DescriptionObject {

    @JsonProperty("text")
    private String text = null;

    @JsonProperty("enabled")
    private Boolean enabled = null;

    public Boolean getEnabled() {
        return this.enabled;
    }

    public String getText() {
        return this.text;
    }

}
