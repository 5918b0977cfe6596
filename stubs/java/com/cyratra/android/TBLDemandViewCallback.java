// Stand-in for the recommendation-ad SDK core (not served): callback type of the demand view manager.
package com.cyratra.android;

public interface TBLDemandViewCallback {
}
