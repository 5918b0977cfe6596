/*
 * Holds a token reply bound from JSON, with the access token, its lifetime and its type, each null
 * when its key is missing.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AuthenticateResponse {

    @JsonProperty("access_token")
    private String access_token;

    @JsonProperty("expires_in")
    private Long expires_in;

    @JsonProperty("token_type")
    private String token_type;

    public String getAccessToken() {
        return access_token;
    }

    public Long getExpiresIn() {
        return expires_in;
    }

    public String getTokenType() {
        return token_type;
    }

}
