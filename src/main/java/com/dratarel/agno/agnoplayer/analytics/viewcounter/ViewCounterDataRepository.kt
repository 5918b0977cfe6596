/*
 * Keeps a view counter per brand in private shared preferences and returns the new count on each
 * increment.
 */
package com.dratarel.agno.agnoplayer.analytics.viewcounter

import android.content.Context
import java.io.IOException

class ViewCounterDataRepository(private val context: Context) {

    companion object {
        const val PREFS_KEY = "view_count_data_prefs"
    }

    @Throws(IOException::class)
    fun incrementViewCount(brandName: String): Int {
        val viewCountDataPrefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)
        // Whitespace is removed, so "My Brand" and "MyBrand" share the key view_count_MyBrand.
        val filteredBrandName = brandName.filter { !it.isWhitespace() }
        val viewCountKey = "view_count_$filteredBrandName"

        // A missing key reads as 0, so the first call returns 1.
        val viewCount = viewCountDataPrefs.getInt(viewCountKey, 0) + 1
        context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)
            .edit()
            .putInt(viewCountKey, viewCount)
            .apply()

        return viewCount
    }
}
