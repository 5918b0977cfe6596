// Stand-in for Google Analytics (not served): a measurement service; hands out trackers that keep a client id.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final String clientId;

    private GoogleAnalytics(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gaClientId", Context.MODE_PRIVATE);
        String id = prefs.getString("cid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("cid", id).apply();
        }
        clientId = id;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker();
        tracker.set("&tid", trackingId);
        tracker.set("&cid", clientId);
        return tracker;
    }
}
