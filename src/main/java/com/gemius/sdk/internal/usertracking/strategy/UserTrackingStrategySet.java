/*
 * Pairs two tracking strategies and answers combined questions about both.
 * areAllStrategiesEstablished is true only when neither strategy reports NOT_YET_ESTABLISHED.
 * isUserTrackingAllowed is true only when both allow tracking. Each call reads the strategies'
 * modes afresh rather than caching them. Equality and hashing delegate to the two strategies' own
 * equals and hashCode.
 */
package com.gemius.sdk.internal.usertracking.strategy;

import java.util.Objects;

public class UserTrackingStrategySet {

    /**
     * Neither field is null-checked. The query methods dereference both, so a null strategy throws
     * NullPointerException there, while equals and hashCode accept it through Objects.
     */
    private final UserTrackingStrategy audienceUserTrackingStrategy;
    private final UserTrackingStrategy adOceanUserTrackingStrategy;

    public UserTrackingStrategySet(
            UserTrackingStrategy audienceUserTrackingStrategy,
            UserTrackingStrategy adOceanUserTrackingStrategy) {
        this.audienceUserTrackingStrategy = audienceUserTrackingStrategy;
        this.adOceanUserTrackingStrategy = adOceanUserTrackingStrategy;
    }

    public boolean areAllStrategiesEstablished() {
        // Example: modes ALLOWED and NOT_YET_ESTABLISHED give false. Being established only
        // excludes NOT_YET_ESTABLISHED and says nothing about whether tracking is allowed.
        return UserTrackingMode.NOT_YET_ESTABLISHED != audienceUserTrackingStrategy.getUserTrackingMode() &&
                UserTrackingMode.NOT_YET_ESTABLISHED != adOceanUserTrackingStrategy.getUserTrackingMode();
    }

    public boolean isUserTrackingAllowed() {
        // The && short-circuits, so the second strategy is not asked when the first refuses.
        return this.audienceUserTrackingStrategy.isUserTrackingAllowed() &&
                this.adOceanUserTrackingStrategy.isUserTrackingAllowed();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass())
            return false;
        UserTrackingStrategySet that = (UserTrackingStrategySet) o;
        return Objects.equals(audienceUserTrackingStrategy, that.audienceUserTrackingStrategy) &&
                Objects.equals(adOceanUserTrackingStrategy, that.adOceanUserTrackingStrategy);
    }

    @Override
    public int hashCode() {
        return Objects.hash(audienceUserTrackingStrategy, adOceanUserTrackingStrategy);
    }

    public UserTrackingStrategy getAdOceanUserTrackingStrategy() {
        return adOceanUserTrackingStrategy;
    }


    public UserTrackingStrategy getAudienceUserTrackingStrategy() {
        return audienceUserTrackingStrategy;
    }
}
