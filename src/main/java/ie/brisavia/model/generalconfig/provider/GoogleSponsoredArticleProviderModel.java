/*
 * Provider configuration with two JSON-bound fields of its own: a position-targeting string that
 * defaults to empty and a lazy-load flag that defaults to false.
 */
package ie.brisavia.model.generalconfig.provider;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GoogleSponsoredArticleProviderModel extends Provider {

    @JsonProperty("positionTargeting")
    public String positionTargeting = "";

    @JsonProperty("lazyLoad")
    public Boolean lazyLoad = false;

}
