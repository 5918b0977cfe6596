// Stand-in for the recommendation-ad SDK core (not served): the unit listener the app overrides.
package com.cyratra.android.listeners;

public abstract class TBLClassicListener {
    public void onAdReceiveSuccess() {
    }

    public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
        return false;
    }
}
