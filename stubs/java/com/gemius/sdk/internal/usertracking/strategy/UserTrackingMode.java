// Stand-in for the Gemius SDK (not served): whether the user may be tracked.
package com.gemius.sdk.internal.usertracking.strategy;

public enum UserTrackingMode {
    NOT_YET_ESTABLISHED, ALLOWED, NOT_ALLOWED
}
