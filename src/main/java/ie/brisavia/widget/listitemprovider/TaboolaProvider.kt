/*
 * Builds one Taboola classic unit for a section and shows it inside Compose. setActivity passes
 * the activity to setupTaboolaWidget, which builds the unit from the shared taboolaPage using the
 * section placement and thumbnail mode, then starts fetching content. When an ad arrives, the
 * unit's listener sets the loaded state, and Content then stops giving the view zero height. The
 * listener also reports item clicks as outbound analytics events. setActivity has to run before
 * Content, because Content draws nothing while the unit is uninitialized.
 */
package ie.brisavia.widget.listitemprovider

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.cyratra.android.TBLClassicPage
import com.cyratra.android.TBLClassicUnit
import com.cyratra.android.listeners.TBLClassicListener

import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.conditional
import ie.brisavia.util.removeFromParent

class TaboolaProvider(
    provider: Provider,
    section: Section,
    feed: Feed,
    val config: AppConfig,
    val taboolaPage: TBLClassicPage
) : ListItemProvider(provider, section, feed) {

    @SuppressLint("StaticFieldLeak")
    private lateinit var taboolaUnit: TBLClassicUnit
    /**
     * Compose state, so the assignment in onAdReceiveSuccess recomposes Content and removes the
     * zero-height modifier.
     */
    private var loaded by mutableStateOf(false)

    companion object {
        private const val TAG = "TaboolaProvider"
    }


    @Composable
    override fun Content(modifier: Modifier) {
        // Emits nothing when setup never ran or stopped early.
        if (!::taboolaUnit.isInitialized) return
        // Each new AndroidView gets the same unit instance, so the unit is detached from any
        // earlier parent first, since an Android view can have only one parent.
        AndroidView(factory = {
            taboolaUnit.removeFromParent()
            taboolaUnit
        },
            modifier =
            modifier
                .fillMaxWidth()
                .conditional(!loaded) { height(0.dp) }
        )

    }

    private fun setupTaboolaWidget(context: Context) {
        // A second setActivity call keeps the existing unit and does not fetch again.
        if (::taboolaUnit.isInitialized) {
            return
        }

        val taboolaSettings = config.taboolaSettings
        // When settings are missing or invalid, or placement or mode is empty, no unit is built.
        // Content shows nothing in that case, because taboolaUnit stays uninitialized.
        if (taboolaSettings == null || !taboolaSettings.isValid()) {
            Log.w(TAG, "TaboolaSettings is null, cannot setup widget")
            return
        }

        // Get section-specific placement information
        val sectionPlacement = taboolaSettings.taboolaSectionPlacement
        val sectionMode = taboolaSettings.taboolaSectionThumbnailMode

        if (sectionPlacement.isEmpty() || sectionMode.isEmpty()) {
            Log.w(TAG, "Missing section Taboola settings - placement: $sectionPlacement, mode: $sectionMode")
            return
        }

        // The listener is built inline so its callbacks can write loaded on this provider.
        taboolaUnit = taboolaPage.build(
            context,
            sectionPlacement,
            sectionMode,
            2,
            object : TBLClassicListener() {
                override fun onAdReceiveSuccess() {
                    super.onAdReceiveSuccess()
                    loaded = true
                }

                override fun onItemClick(
                    placementName: String?,
                    itemId: String?,
                    clickUrl: String?,
                    isOrganic: Boolean,
                    customData: String?
                ): Boolean {
                    FirebaseAnalyticsManager.getInstance().trackClickOutbound(
                        null,
                        clickUrl,
                        "taboola"
                    )
                    return true
                }
            }
        )

        // Fetching starts right after the build, so the ad may arrive before or after Content is
        // first composed, and loaded covers both cases.
        taboolaUnit.fetchContent()
    }

    override fun setActivity(activity: Activity) {
        super.setActivity(activity)

        setupTaboolaWidget(activity)
    }
}
