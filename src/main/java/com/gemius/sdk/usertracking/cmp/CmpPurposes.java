/*
 * Holds a set of consent purpose ids that is kept sorted and cannot be changed from outside. Both
 * constructors reject any null id before copying, so the set never holds null. Duplicates collapse
 * and the order is ascending. The getter hands out a copy. equals, hashCode and toString all work
 * on the sorted set, so instances built from (7, 1, 3, 1) and (1, 3, 7) are equal.
 */
package com.gemius.sdk.usertracking.cmp;

import androidx.annotation.NonNull;

import java.util.Objects;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * The collection of Custom CMP purpose ids.
 * Besides the predefined constants from this class, any other
 * non-null purpose id {@link Integer}s may be passed.
 */
public final class CmpPurposes {

    /**
     * These named ids are conveniences only. The constructors accept any Integer, including values
     * outside 1 to 11.
     */
    public static final int STORE_AND_OR_ACCESS_INFORMATION_ON_A_DEVICE = 1;
    public static final int USE_LIMITED_DATA_TO_SELECT_ADVERTISING = 2;
    public static final int CREATE_PROFILES_FOR_PERSONALISED_ADVERTISING = 3;
    public static final int USE_PROFILES_TO_SELECT_PERSONALISED_ADVERTISING = 4;
    public static final int CREATE_PROFILES_TO_PERSONALISE_CONTENT = 5;
    public static final int USE_PROFILES_TO_SELECT_PERSONALISED_CONTENT = 6;
    public static final int MEASURE_ADVERTISING_PERFORMANCE = 7;
    public static final int MEASURE_CONTENT_PERFORMANCE = 8;
    public static final int UNDERSTAND_AUDIENCES_THROUGH_STATISTICS_OR_COMBINATIONS_OF_DATA_FROM_DIFFERENT_SOURCES = 9;
    public static final int DEVELOP_AND_IMPROVE_SERVICES = 10;
    public static final int USE_LIMITED_DATA_TO_SELECT_CONTENT = 11;

    /**
     * A TreeSet keeps ids ascending, so toString prints "purposeIds=[1, 3, 7]" for input (7, 1, 3,
     * 1).
     */
    private final Set<Integer> purposeIds = new TreeSet<>();

    public CmpPurposes(@NonNull Collection<Integer> purposeIds) {
        // The null check scans everything before addAll, so a failing input adds nothing and
        // throws NullPointerException.
        requireNoNullId(purposeIds);
        this.purposeIds.addAll(purposeIds);
    }

    /**
     * Calling with no arguments yields an empty set.
     */
    public CmpPurposes(@NonNull Integer... purposeIds) {
        requireNoNullId(Arrays.asList(purposeIds));
        Collections.addAll(this.purposeIds, purposeIds);
    }

    @NonNull
    public Set<Integer> getPurposeIds() {
        // Returns a new TreeSet each call, so changes to it never reach this instance.
        return new TreeSet<>(purposeIds);
    }

    @NonNull
    @Override
    public String toString() {
        return "CmpPurposes{" +
                "purposeIds=" + purposeIds +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CmpPurposes that = (CmpPurposes) o;
        return Objects.equals(purposeIds, that.purposeIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(purposeIds);
    }

    /**
     * Iterates the whole collection, and a null collection itself throws from the loop.
     */
    private void requireNoNullId(@NonNull Collection<Integer> purposeIds) {
        for(Integer id: purposeIds) {
            if(id == null) {
                throw new NullPointerException("Null purpose ID is not allowed");
            }
        }
    }

}
