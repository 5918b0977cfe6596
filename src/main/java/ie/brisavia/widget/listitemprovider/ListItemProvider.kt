/*
 * Base for list items that draw their own Compose content, can be replaced by a fallback provider,
 * and report visibility to analytics. switchToFallback succeeds only when both fallbackProvider
 * and fallbackListener are set. It notifies the listener and then calls remove, which clears the
 * listener, so a repeat call returns false until a listener is assigned again.
 */
package ie.brisavia.widget.listitemprovider

import android.app.Activity

import androidx.annotation.CallSuper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier

import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager

import java.util.UUID

abstract class ListItemProvider(
    val providerModel: Provider,
    val section: Section,
    val feed: Feed
) {
    var shouldSwitchToFallback: MutableState<Boolean> = mutableStateOf(false)
    /**
     * A random UUID is created on first access and then stays fixed for this instance.
     */
    val itemId: String by lazy { UUID.randomUUID().toString() }

    var fallbackProvider: ListItemProvider? = null
    var fallbackListener: FallbackListener? = null

    @Composable
    abstract fun Content(modifier: Modifier)

    fun switchToFallback(): Boolean {
        // These are copied into locals so the null checks still hold for mutable properties.
        val newProvider = fallbackProvider
        val listener = fallbackListener
        if (newProvider != null && listener != null) {
            listener.onReplaceWithFallback(this, newProvider)

            remove()
            return true
        }
        return false
    }

    interface FallbackListener {
        fun onReplaceWithFallback(oldProvider: ListItemProvider, fallbackProvider: ListItemProvider)
    }

    /**
     * Overrides must call super so that the fallback listener is always cleared.
     */
    @CallSuper
    open fun remove() {
        fallbackListener = null
    }

    open fun setActivity(activity: Activity) { }
    open fun removeActivity() { }

    /**
     * Can be called on every appearance, because the event fires at most once per instance.
     */
    fun becameVisible() {
        maybeFireProviderVisibilityAnalytics()
    }

    private var firedVisibilityAnalytics = false
    private fun maybeFireProviderVisibilityAnalytics() {
        if (firedVisibilityAnalytics) { return }

        val title = providerModel.analyticsVisibilityTrackingTitle
        // Returns before setting the flag, so a title that later becomes non-blank can still fire
        // the event.
        if (title.isNullOrBlank()) { return }

        firedVisibilityAnalytics = true

        FirebaseAnalyticsManager.getInstance().trackViewContentBlockEvent(title, section)
    }
}
