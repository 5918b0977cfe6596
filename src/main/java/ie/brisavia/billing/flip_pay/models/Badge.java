/*
 * Holds two premium flags bound from JSON, with the constructor setting both to false before
 * binding.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(value = PropertyNamingStrategy.KebabCaseStrategy.class)
public class Badge {

    @JsonProperty("premium")
    private Boolean premium;

    @JsonProperty("premium-plus")
    private Boolean premiumPlus;

    /**
     * With these defaults a badge lacking a key reads false, but an explicit JSON null still
     * stores null.
     */
    public Badge() {
        this.premium = false;
        this.premiumPlus = false;
    }

    public Boolean getPremium() {
        return premium;
    }
    public Boolean getPremiumPlus() {
        return premiumPlus;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }
    public void setPremiumPlus(Boolean premiumPlus) {
        this.premiumPlus = premiumPlus;
    }

}
