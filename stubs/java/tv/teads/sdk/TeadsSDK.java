// Stand-in for the Teads SDK (not served): an ad service; placements never receive an ad.
package tv.teads.sdk;

import android.content.Context;

public class TeadsSDK {
    public static InReadAdPlacement createInReadPlacement(Context context, int placementId, AdPlacementSettings settings) {
        return new InReadAdPlacement();
    }
}
