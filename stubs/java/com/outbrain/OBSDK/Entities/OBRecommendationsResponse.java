// Stand-in for the Outbrain SDK (not served): the recommendations of one answer.
package com.outbrain.OBSDK.Entities;

import java.util.ArrayList;

public class OBRecommendationsResponse {
    private final ArrayList<OBRecommendation> all = new ArrayList<>();

    public ArrayList<OBRecommendation> getAll() {
        return all;
    }

    public OBRecommendation get(int index) {
        return all.get(index);
    }
}
