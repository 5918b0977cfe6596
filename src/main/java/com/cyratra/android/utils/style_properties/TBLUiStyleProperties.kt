/*
 * Holds the resolved style of one UI element, with factory methods giving defaults for titles and
 * branding. Titles pick their size and line count from the layout name; branding leaves the
 * title-only fields null.
 */
package com.cyratra.android.utils.style_properties

import android.graphics.Color
import android.graphics.Typeface
import com.cyratra.android.utils.TBLDemandLayoutName

/**
 * Equality and hashCode come from all six constructor values and so still include name, which
 * means two instances that print alike may compare unequal.
 */
data class TBLUiStyleProperties(
    val name: TBLUiElementName,
    val typeface: Typeface?,
    val fontSize: Float?,
    val fontColor: Int?,
    // title only
    var lines: Int? = null,
    var amountOfSpaceBetweenLines: Float? = null
) {

    // The element name is intentionally left out of the string form
    override fun toString(): String =
        "TBLUiStyleProperties(typeface=$typeface, fontSize=$fontSize, fontColor=$fontColor, lines=$lines, amountOfSpaceBetweenLines=$amountOfSpaceBetweenLines)"

    companion object {

        // title default font sizes
        const val DEFAULT_TITLE_FONT_SIZE = 20f
        const val STREAM_TITLE_FONT_SIZE = 18f

        // title defaults amount of lines
        const val DEFAULT_TITLE_AMOUNT_OF_LINES = 1
        const val STREAM_TITLE_AMOUNT_OF_LINES = 3

        // title default line spacing
        const val TITLE_AMOUNT_OF_LINE_SPACING = 6f

        // Branding
        const val BRANDING_FONT_SIZE = 11f

        /**
         * layoutName must equal TBLDemandLayoutName.DEFAULT.name exactly, case included: "DEFAULT"
         * gives 20f and 1 line, while any other string, even "default", gives 18f and 3 lines;
         * spacing is always 6f and the color is black.
         */
        @JvmStatic
        fun createStylePropertiesForTitle(layoutName: String, typeface: Typeface) =
            TBLUiStyleProperties(
                name = TBLUiElementName.TITLE,
                typeface = typeface,

                fontSize = if (layoutName == TBLDemandLayoutName.DEFAULT.name) {
                    // base on layout name
                    DEFAULT_TITLE_FONT_SIZE
                } else {
                    STREAM_TITLE_FONT_SIZE
                },
                fontColor = Color.BLACK,

                // Base on layout name
                lines = if (layoutName == TBLDemandLayoutName.DEFAULT.name) {
                    // base on layout name
                    DEFAULT_TITLE_AMOUNT_OF_LINES
                } else {
                    STREAM_TITLE_AMOUNT_OF_LINES
                },
                amountOfSpaceBetweenLines = TITLE_AMOUNT_OF_LINE_SPACING
            )

        /**
         * Only name, typeface, size 11f and gray color are set; lines and spacing keep their null
         * defaults.
         */
        @JvmStatic
        fun createStylePropertiesForBranding(typeface: Typeface): TBLUiStyleProperties? = TBLUiStyleProperties(
            TBLUiElementName.BRANDING,
            typeface,
            BRANDING_FONT_SIZE,
            Color.GRAY
        )
    }
}
