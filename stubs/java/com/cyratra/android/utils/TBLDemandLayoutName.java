// Stand-in for the recommendation-ad SDK core (not served): layout names of demand ads.
package com.cyratra.android.utils;

public enum TBLDemandLayoutName {
    DEFAULT
}
