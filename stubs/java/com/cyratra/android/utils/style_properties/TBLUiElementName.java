// Stand-in for the recommendation-ad SDK core (not served): the styled element names.
package com.cyratra.android.utils.style_properties;

public enum TBLUiElementName {
    TITLE, BRANDING, UNKNOWN
}
