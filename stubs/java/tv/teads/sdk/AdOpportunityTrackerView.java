// Stand-in for the Teads SDK (not served): the view that tracks an ad slot.
package tv.teads.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOpportunityTrackerView extends FrameLayout {
    public AdOpportunityTrackerView(Context context) {
        super(context);
    }
}
