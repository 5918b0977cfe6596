/*
 * Checks the context's configuration for night UI mode; missing resources or configuration yields
 * false.
 */
package ie.brisavia.util

import android.content.Context
import android.content.res.Configuration

fun Context.isInDarkMode(): Boolean {
    val currentNightMode =
        resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
    return currentNightMode == Configuration.UI_MODE_NIGHT_YES
}
