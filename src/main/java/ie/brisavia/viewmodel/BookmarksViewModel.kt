/*
 * Holds state for the bookmarks screen: a shared list scroll position, the last bookmark section,
 * and a debug-info flag kept in Compose state. The flag starts from Prefs and is refreshed by a
 * preferences listener that is registered at creation and removed in onCleared.
 */
package ie.brisavia.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import ie.brisavia.util.Prefs

class BookmarksViewModel(application: Application) : AndroidViewModel(application) {
    private var appContext: Context

    val lazyListState = LazyListState()

    /**
     * Reacts only to the "debug_row_numbers_enabled" key, and rereads the flag through Prefs
     * rather than using the changed value.
     */
    private val sharedPreferencesListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, s ->
            if ("debug_row_numbers_enabled" == s) {
                setShowDebugInfo(
                    Prefs.debugSectionRowNumbersEnabled(
                        application
                    )
                )
            }
        }
    private val showDebugInfoState =
        mutableStateOf(Prefs.debugSectionRowNumbersEnabled(application))

    init {
        appContext = application.applicationContext
        Prefs.registerSharedPreferenceListener(appContext, sharedPreferencesListener)
    }

    var lastBookmarkSection: String = ""

    private fun setShowDebugInfo(show: Boolean) {
        showDebugInfoState.value = show
    }

    val showDebugInfo: Boolean
        get() = showDebugInfoState.value

    override fun onCleared() {
        super.onCleared()
        // Passes the same listener instance registered in init, so that one registration is
        // removed.
        Prefs.unregisterSharedPreferenceListener(appContext, sharedPreferencesListener)
    }
}
