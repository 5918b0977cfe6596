/*
 * Extends the text builder with line count and line spacing, and fixes the element name to TITLE.
 */
package com.cyratra.android.utils.style_properties

class TBLTitleStylePropertiesBuilder : TBLTextStylePropertiesBuilder(TBLUiElementName.TITLE.name) {
    private var lines = 0
    private var amountOfSpaceBetweenLines = 0f

    /**
     * The base result is created first and then gets lines and spacing assigned; values never set
     * arrive as 0, not null.
     */
    override fun build(): TBLUiStyleProperties {
        val tblUiStyleProperties = super.build()
        tblUiStyleProperties.lines = lines
        tblUiStyleProperties.amountOfSpaceBetweenLines = amountOfSpaceBetweenLines
        return tblUiStyleProperties
    }

    fun setLines(lines: Int = 0): TBLTitleStylePropertiesBuilder {
        this.lines = lines
        return this
    }

    fun setAmountOfSpaceBetweenLines(amountOfSpaceBetweenLines: Float = 0f): TBLTitleStylePropertiesBuilder {
        this.amountOfSpaceBetweenLines = amountOfSpaceBetweenLines
        return this
    }

}
