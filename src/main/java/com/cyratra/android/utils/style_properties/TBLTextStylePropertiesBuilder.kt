/*
 * Collects font settings for a named UI element through chained setters, each returning the
 * builder, and turns them into a TBLUiStyleProperties on build.
 */
package com.cyratra.android.utils.style_properties

import android.graphics.Typeface
import com.cyratra.android.utils.TBLLogger
import java.util.Locale

open class TBLTextStylePropertiesBuilder(name: String) {
    val TAG = TBLTextStylePropertiesBuilder::class.java.simpleName

    private val uiName: TBLUiElementName
    private var typeface: Typeface? = null
    private var fontSize = 0f
    private var fontColor = 0

    /**
     * Uppercasing with Locale.ROOT lets "title" or "Title" match the enum; an unmatched name falls
     * back to UNKNOWN instead of throwing.
     */
    init {
        uiName = try {
            TBLUiElementName.valueOf(name.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            TBLLogger.e(TAG, e.localizedMessage)
            TBLUiElementName.UNKNOWN
        }
    }

    fun setTypeface(typeface: Typeface? = null): TBLTextStylePropertiesBuilder {
        this.typeface = typeface
        return this
    }

    fun setFontSize(fontSize: Float = 0f): TBLTextStylePropertiesBuilder {
        this.fontSize = fontSize
        return this
    }

    fun setFontColor(fontColor: Int = 0): TBLTextStylePropertiesBuilder {
        this.fontColor = fontColor
        return this
    }

    /**
     * Unset size and color reach the result as 0, not null.
     */
    open fun build(): TBLUiStyleProperties {
        return TBLUiStyleProperties(
            uiName, typeface, fontSize, fontColor
        )
    }
}
