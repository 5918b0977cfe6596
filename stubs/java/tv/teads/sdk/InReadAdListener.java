// Stand-in for the Teads SDK (not served): callbacks of an in-read ad request.
package tv.teads.sdk;

import tv.teads.sdk.renderer.InReadAdView;

public interface InReadAdListener {
    void adOpportunityTrackerView(AdOpportunityTrackerView trackerView);

    void onAdReceived(InReadAdView inReadAdView, AdRatio adRatio);

    void onAdRatioUpdate(AdRatio adRatio);
}
