// Stand-in for the Google Mobile Ads API (not served): app events sent by an ad creative.
package com.google.android.gms.ads.admanager;

public interface AppEventListener {
    void onAppEvent(String name, String data);
}
