// Stand-in for the Google Mobile Ads API (not served): the result of initialize.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
