/*
 * A value pairing an amount with a TimeUnit, built only through of(), which rejects a null unit.
 * toMillis converts on demand. equals compares amount and unit literally, so 1 SECONDS and 1000
 * MILLISECONDS are unequal even though both give 1000 ms.
 */
package com.gemius.sdk.utils;

import androidx.annotation.NonNull;

import java.util.Objects;

import java.util.concurrent.TimeUnit;

public final class Duration {

    /**
     * The amount is not range-checked, so negative values are kept as given.
     */
    private final long amount;
    private final TimeUnit timeUnit;

    private Duration(
            long amount,
            TimeUnit timeUnit
    ) {
        requireNonNull(timeUnit);
        this.amount = amount;
        this.timeUnit = timeUnit;
    }

    public static Duration of(long amount, @NonNull TimeUnit timeUnit) {
        return new Duration(amount, timeUnit);
    }

    public long toMillis() {
        // TimeUnit.toMillis clamps overflow instead of wrapping. For example, Long.MAX_VALUE DAYS
        // returns Long.MAX_VALUE.
        return timeUnit.toMillis(amount);
    }

    @NonNull
    @Override
    public String toString() {
        // Yields text such as "5 SECONDS".
        return amount + " " + timeUnit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Duration duration = (Duration) o;
        return amount == duration.amount &&
                timeUnit == duration.timeUnit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, timeUnit);
    }

    private void requireNonNull(TimeUnit timeUnit) {
        if(timeUnit == null) {
            throw new NullPointerException("TimeUnit cannot be null");
        }
    }

    public long getAmount() {
        return amount;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }
}
