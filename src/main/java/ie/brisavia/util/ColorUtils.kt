/*
 * Resolves a theme color attribute, following references, and returns the resolved TypedValue data
 * as the color.
 */
package ie.brisavia.util

import android.content.Context
import android.util.TypedValue

import androidx.annotation.AttrRes

fun Context.getColorFromCurrentTheme(@AttrRes attrColor: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrColor, typedValue, true)
    return typedValue.data
}
