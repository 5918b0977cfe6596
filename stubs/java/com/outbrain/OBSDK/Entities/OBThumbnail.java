// Stand-in for the Outbrain SDK (not served): a recommendation's image.
package com.outbrain.OBSDK.Entities;

public class OBThumbnail {
    private String url;

    public String getUrl() {
        return url;
    }
}
