/*
 * Carries the id and user_id of a corporate account grant, each an empty string when its key is
 * absent.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Corporate {

    @JsonProperty("id")
    private String id = "";

    @JsonProperty("user_id")
    private String user_id = "";

    public String getId() {
        return id;
    }

    public String getUserId() {
        return user_id;
    }
}
