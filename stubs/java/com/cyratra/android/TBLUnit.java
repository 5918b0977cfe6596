// Stand-in for the recommendation-ad SDK core (not served): the base of the ad units.
package com.cyratra.android;

import android.content.Context;
import android.widget.FrameLayout;

public class TBLUnit extends FrameLayout {
    public TBLUnit(Context context) {
        super(context);
    }
}
