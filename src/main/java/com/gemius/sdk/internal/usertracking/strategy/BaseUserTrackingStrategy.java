/*
 * Decides, from a fixed tracking mode and a set of cookie names, whether tracking and individual
 * cookies are permitted. isCookieAllowed builds on isUserTrackingAllowed: with mode ALLOWED every
 * cookie passes, otherwise only names outside the set pass. Equality and hashing use the mode and
 * the set, and equals also requires the same runtime class.
 */
package com.gemius.sdk.internal.usertracking.strategy;

import androidx.annotation.NonNull;

import java.util.Objects;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseUserTrackingStrategy implements UserTrackingStrategy {


    private final UserTrackingMode userTrackingMode;
    /**
     * Filled by copying the caller's collection, so later changes to that collection don't alter
     * decisions, and duplicate names collapse.
     */
    private final Set<String> trackingCookieNames = new HashSet<>();


    public BaseUserTrackingStrategy(@NonNull UserTrackingMode userTrackingMode,
                                    Collection<String> trackingCookieNames) {
        this.userTrackingMode = userTrackingMode;
        this.trackingCookieNames.addAll(trackingCookieNames);
    }

    @Override
    public boolean isUserTrackingAllowed() {
        return UserTrackingMode.ALLOWED.equals(
                userTrackingMode);
    }

    @Override
    public boolean isCookieAllowed(String cookieName) {
        // Example: mode not ALLOWED with names {"a"}: "a" is refused, while "b" and null pass.
        // With mode ALLOWED, all three pass.
        if(this.isUserTrackingAllowed()) {
            return true;
        }
        if (cookieName == null) {
            return true;
        }
        return !trackingCookieNames.contains(cookieName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means two different subclasses with the same mode and names are
        // unequal.
        if (o == null || getClass() != o.getClass())
            return false;
        BaseUserTrackingStrategy that = (BaseUserTrackingStrategy) o;
        return userTrackingMode == that.userTrackingMode &&
                Objects.equals(trackingCookieNames, that.trackingCookieNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userTrackingMode, trackingCookieNames);
    }

    @Override
    @NonNull
    public UserTrackingMode getUserTrackingMode() {
        return userTrackingMode;
    }
}
