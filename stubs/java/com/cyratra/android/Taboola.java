// Stand-in for the recommendation-ad SDK core (not served): takes the calls, fills nothing.
package com.cyratra.android;

public class Taboola {
    public static void init(TBLPublisherInfo publisherInfo) {
    }

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        return new TBLClassicPage();
    }
}
