// Stand-in for the Outbrain SDK (not served): an ad/recommendation service that answers "no recommendations".
package com.outbrain.OBSDK;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

public class Outbrain {
    public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
        // Each request fails on the main thread without a fetch; the real SDK fetches
        // recommendations.
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onOutbrainRecommendationsFailure(new Exception("no recommendations")));
    }

    public static String getUrl(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }

    public static String getOutbrainAboutURL() {
        return "https://www.outbrain.com/what-is/";
    }

    public static void configureViewabilityPerListingFor(View view, OBRecommendation recommendation) {
    }
}
