/*
 * Static helpers callable from Java: a density-based dp-to-pixel conversion and a test-mode flag
 * fixed at false.
 */
package ie.brisavia.util

import android.content.Context

class AppUtils {
    companion object {
        @JvmStatic
        fun Int.dpToPx(context: Context): Int =
            (this * context.resources.displayMetrics.density).toInt()

        @JvmStatic
        fun isInTestMode(): Boolean = false

    }

}
