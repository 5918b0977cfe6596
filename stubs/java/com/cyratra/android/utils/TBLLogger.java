// Stand-in for the recommendation-ad SDK core (not served): the SDK's logger, writing to logcat.
package com.cyratra.android.utils;

import android.util.Log;

public class TBLLogger {
    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
