/*
 * Shows a subscriber onboarding banner inflated through view binding, visible only while a
 * preference flag is set and the user is subscribed. The flag is read once into remembered state
 * and then kept current by a SharedPreferences listener that lives as long as this composable. The
 * dismiss button hands off to a use case, and the discover-more button opens, in custom tabs, the
 * URL another use case returns. While the banner is hidden, a 1dp box is drawn in its place.
 */
package ie.brisavia.widget.listitemprovider

import android.content.SharedPreferences
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutSubscriberOnboardingBinding
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.usecase.onboarding.UserClickedDiscoverMoreOnBoardingUseCase
import ie.brisavia.usecase.onboarding.UserDismissedOnBoardingUseCase
import ie.brisavia.util.ExternalBrowserUtils
import ie.brisavia.util.Prefs

class SubscriberOnBoardingProvider(section: Section) :
    ListItemProvider(Provider(), section, Feed()) {

    companion object {
        private const val TAG = "SubscriberOnBoardingPro"
    }

    @Composable
    override fun Content(modifier: Modifier) {
        val context = LocalContext.current
        // remember keeps the first read across recompositions, and later changes arrive only
        // through the listener below.
        val shouldShowState = remember {
            mutableStateOf(Prefs.getShouldShowSubscriberOnBoarding(context))
        }

        // Keyed on Unit, the effect registers once, and onDispose unregisters the listener so it
        // stops writing into state from a composition that has left.
        DisposableEffect(Unit) {
            // Changes to any other preference key are ignored.
            val listener =
                SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                    if ("should_show_subscriber_on_boarding" == key) {
                        shouldShowState.value = Prefs.getShouldShowSubscriberOnBoarding(context)
                    }
                }

            Prefs.registerSharedPreferenceListener(context, listener)

            onDispose {
                Prefs.unregisterSharedPreferenceListener(context, listener)
            }
        }

        // Both conditions must hold, so an unsubscribed user never sees the banner whatever the
        // flag says.
        val isVisible = shouldShowState.value && SubscriptionRepository.getInstance().isSubscribed()

        // When visibility turns false, the banner collapses with a vertical shrink rather than
        // vanishing at once.
        AnimatedVisibility(
            visible = isVisible,
            exit = shrinkVertically(),
        ) {
            AndroidViewBinding(LayoutSubscriberOnboardingBinding::inflate, modifier) {
                // This update block runs again on recomposition, so the visibilities and click
                // listeners are reapplied each time.
                btnOnBoardingDismiss.visibility = View.VISIBLE
                btnOnBoardingDiscoverMore.visibility = View.VISIBLE
                btnOnBoardingDismiss.setOnClickListener {
                    UserDismissedOnBoardingUseCase().invoke(it.context)
                }
                btnOnBoardingDiscoverMore.setOnClickListener {
                    // The app config is read when the button is clicked, not when the banner is
                    // composed.
                    ExternalBrowserUtils.openWithCustomTabs(
                        it.context,
                        UserClickedDiscoverMoreOnBoardingUseCase(
                            AppStateManager.getInstance().appConfig.value
                        ).invoke(it.context)
                    )
                }
            }
        }

        // When hidden, the item stays in the list as a 1dp-high box rather than empty content.
        if (!isVisible) {
            Box(modifier = Modifier.height(1.dp))
        }
    }

}
