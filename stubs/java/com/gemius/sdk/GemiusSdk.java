// Stand-in for the Gemius SDK (not served): a measurement service; init takes the call.
package com.gemius.sdk;

import android.content.Context;

public class GemiusSdk {
    public static void init(Context context) {
    }
}
