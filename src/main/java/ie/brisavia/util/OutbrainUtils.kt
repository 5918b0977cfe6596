/*
 * Static click handlers for Outbrain widgets, callable from Java. Each opens a URL in Custom Tabs
 * through the view's context, then logs an outbound click to Firebase Analytics with a fixed label
 * and the caller's itemBlock.
 */
package ie.brisavia.util

import android.view.View

import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.Outbrain

import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager

class OutbrainUtils {
    companion object {
        @JvmStatic
        fun handleAdClick(
            view: View,
            recommendation: OBRecommendation?,
            itemBlock: String
        ) {
            // A null recommendation does nothing; otherwise the link from the SDK's getUrl is both
            // opened and tracked.
            recommendation?.let {
                val url = Outbrain.getUrl(it)
                ExternalBrowserUtils.openWithCustomTabs(view.context, url)
                FirebaseAnalyticsManager.getInstance()
                    .trackClickOutbound("Outbrain", url, itemBlock)
            }
        }

        @JvmStatic
        fun handleLogoClick(
            view: View,
            itemBlock: String
        ) {
            val url = Outbrain.getOutbrainAboutURL()
            ExternalBrowserUtils.openWithCustomTabs(view.context, url)
            FirebaseAnalyticsManager.getInstance()
                .trackClickOutbound("Outbrain About", url, itemBlock)
        }

        @JvmStatic
        fun handleAdChoiceClick(
            view: View,
            recommendation: OBRecommendation?,
            itemBlock: String
        ) {
            // Skips silently unless the recommendation, its disclosure and its click URL are all
            // non-null.
            recommendation?.disclosure?.clickUrl?.let {
                ExternalBrowserUtils.openWithCustomTabs(view.context, it)
                FirebaseAnalyticsManager.getInstance()
                    .trackClickOutbound("Outbrain Ad Choices", it, itemBlock)
            }
        }
    }
}
