// Stand-in for the Outbrain SDK (not served): one recommendation (none is ever handed out).
package com.outbrain.OBSDK.Entities;

/**
 * Fields are never set: each getter gives null or false, unlike the SDK.
 */
public class OBRecommendation {
    private String content;
    private String sourceName;
    private String url;
    private boolean paid;
    private OBThumbnail thumbnail;
    private OBDisclosure disclosure;

    public String getContent() {
        return content;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean shouldDisplayDisclosureIcon() {
        return disclosure != null;
    }

    public OBThumbnail getThumbnail() {
        return thumbnail;
    }

    public OBDisclosure getDisclosure() {
        return disclosure;
    }
}
