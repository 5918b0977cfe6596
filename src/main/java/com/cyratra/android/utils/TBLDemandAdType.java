package com.cyratra.android.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public enum TBLDemandAdType {
    IMAGE_LINK("image_link"), CAROUSEL("carousel");

    private static final String TEST_TYPE_IMAGE_AD_PREFIX = "IMG_16_9_LINK#";
    private static final String TEST_TYPE_IMAGE_CAROUSEL_PREFIX = "CAROUSEL_IMG_SQUARE_LINK#";
    private String mAdType;

    TBLDemandAdType(@NonNull String adType) {
        mAdType = adType;
    }

    /**
     * Tries to find a matching TBLDemandAdType for given ad type name
     * @return TBLDemandAdType if exists matching ad type, otherwise - NULL
     */
    @Nullable
    public static TBLDemandAdType getMatchingAdType(@NonNull String adTypeName) {
        for (TBLDemandAdType adType : TBLDemandAdType.values()) {
            // Compares the constant name, not mAdType, ignoring case: "Carousel" and "image_link"
            // both match. A null name throws.
            if (adType.name().toLowerCase(Locale.ROOT).equals(adTypeName.toLowerCase(Locale.ROOT))) {
                return adType;
            }
        }
        return null;
    }

    /**
     * This method returns given ad type test ad prefix
     */
    public static String getAdTypePrefix(TBLDemandAdType adType){
        // Any type other than CAROUSEL gets the image-link prefix; a null type throws.
        switch (adType){
            case CAROUSEL:
                return TEST_TYPE_IMAGE_CAROUSEL_PREFIX;
            default:
                return TEST_TYPE_IMAGE_AD_PREFIX;
        }
    }
}
