// Stand-in for the recommendation-ad SDK core (not served): an empty unit view; fetching finds no ad,
// so the listener's onAdReceiveSuccess is never called.
package com.cyratra.android;

import android.content.Context;

import java.util.HashMap;

public class TBLClassicUnit extends TBLUnit {
    TBLClassicUnit(Context context) {
        super(context);
    }

    public void setUnitExtraProperties(HashMap<String, String> properties) {
    }

    public void fetchContent() {
    }

    public void onDestroy() {
    }
}
