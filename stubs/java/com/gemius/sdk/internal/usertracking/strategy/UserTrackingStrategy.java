// Stand-in for the Gemius SDK (not served): the tracking decision that the in-tree strategies implement.
package com.gemius.sdk.internal.usertracking.strategy;

public interface UserTrackingStrategy {
    UserTrackingMode getUserTrackingMode();

    boolean isCookieAllowed(String cookieName);

    boolean isUserTrackingAllowed();
}
