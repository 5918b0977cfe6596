// Stand-in for the Outbrain SDK (not served): a paid recommendation's disclosure icon and link.
package com.outbrain.OBSDK.Entities;

public class OBDisclosure {
    private String iconUrl;
    private String clickUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
