// Stand-in for the recommendation-ad SDK core (not served): the publisher name given to init.
package com.cyratra.android;

public class TBLPublisherInfo {
    public TBLPublisherInfo(String publisherName) {
    }
}
