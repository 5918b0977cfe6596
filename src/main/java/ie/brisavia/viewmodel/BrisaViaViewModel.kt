/*
 * Exposes app-wide singletons to a screen as LiveData and handles the screen's subscription and
 * navigation actions. The side-menu dot and both config flows are turned into LiveData with
 * asLiveData. A coroutine collects subscription status, and each emission recomputes the
 * grace-period overlay flag, which is cleared on hide or after the payment-details click.
 * Navigation methods build intents from the current app config and start them on the Activity
 * passed in. Home delivery hands its navigation to the login dialog when the user is logged out.
 */
package ie.brisavia.viewmodel

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.fasterxml.jackson.core.JsonProcessingException

import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.manager.AppStateManager
import ie.brisavia.manager.SideMenuManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.usecase.UserClickedManagePlaySubscriptionUseCase
import ie.brisavia.util.IntentBuilder

import kotlinx.coroutines.launch

class BrisaViaViewModel(application: Application) : AndroidViewModel(application) {

    private val subRepo = SubscriptionRepository.getInstance()
    private val _showGracePeriodOverlay = MutableLiveData<Boolean>()
    /**
     * Read-only view of the overlay flag, so only this class can change it.
     */
    val showGracePeriodOverlay: LiveData<Boolean> = _showGracePeriodOverlay

    /**
     * These two flags are only stored here for callers to read and set, and they outlive
     * configuration changes along with the view model.
     */
    var displayedVersionToast : Boolean = false
    var handledSavedInstanceState : Boolean = false

    private val appStateManager = AppStateManager.getInstance(application)
    /**
     * These vals have no initializer and are assigned once in init.
     */
    val showMenuNotificationDot: LiveData<Boolean>
    val generalConfigLiveData: LiveData<AppStateManager.GeneralConfigState?>
    val appConfigLiveData: LiveData<AppConfig?>

    init {
        // Observe SideMenuManager's state
        val sideMenuManager = SideMenuManager.getInstance(application)
        showMenuNotificationDot = sideMenuManager.showMenuNotificationDot.asLiveData()

        generalConfigLiveData = appStateManager.generalConfigState.asLiveData()
        appConfigLiveData = appStateManager.appConfig.asLiveData()

        // Collection runs until viewModelScope is cancelled when the view model is cleared, so
        // handleSubscriptionStatusUpdate runs for every emitted status.
        viewModelScope.launch {
            subRepo.getSubscribedStatus().collect { subscriptionStatus ->
                handleSubscriptionStatusUpdate(subscriptionStatus)
            }
        }
    }

    /**
     * The emitted status is not read: the flag comes from the repository's current subscription. A
     * null subscription or a false gracePeriod gives false. This runs on viewModelScope's main
     * dispatcher, so setting value directly is allowed.
     */
    private fun handleSubscriptionStatusUpdate(subscriptionStatus: SubscriptionRepository.SubscriptionStatus) {
        // Show the overlay while the current subscription is in its grace period.
        _showGracePeriodOverlay.value = subRepo.getSubscription()?.gracePeriod ?: false
    }

    fun hideGracePeriodOverlay() {
        _showGracePeriodOverlay.value = false
    }

    /**
     * The grace period is checked first, so the suspended purchase is only looked at when the
     * subscription is not in its grace period.
     */
    fun checkGracePeriodOrSuspendedErrorNeedsShown() {
        val sub = subRepo.getSubscription()
        if (sub?.gracePeriod == true) {
            // This will trigger the shown happening
            subRepo.getSubscribedStatus(force = true)
            return
        }

        // Reads the current value of the status flow synchronously instead of collecting it.
        val suspendedPurchase = SubscriptionRepository.getInstance().getSubscribedStatus().value.suspendedPurchase
        if (suspendedPurchase?.isValid() == true) {
            // This will trigger the shown happening
            subRepo.getSubscribedStatus(force = true)
        }
    }

    /**
     * Navigates to the appropriate "Update Payment Details" screen based on the current
     * user's subscription platform.
     * - For Google Play subscribers, it launches the Play Store's subscription management screen
     *   and tracks analytics.
     * - For all other subscribers (e.g., Web/Flip Pay), it opens the general "My Account" screen.
     * In all cases, it hides the overlay.
     *
     * @param activity A valid Activity context required to launch the screen.
     * @param buttonText The text of the button that was clicked, used for analytics.
     */
    fun updatePaymentDetailsClicked(activity: Activity, buttonText: String) {
        val currentSubscription = subRepo.getSubscription()
        // A missing subscription takes the same My Account path as any non-Android platform.
        if (currentSubscription != null) {
            when (currentSubscription.subscriptionPlatform) {
                Subscription.SubscriptionPlatform.ANDROID -> {
                    UserClickedManagePlaySubscriptionUseCase(currentSubscription).invoke(activity)
                    FirebaseAnalyticsManager.getInstance().trackClickAppStore(buttonText, null, "grace-period")
                }
                else -> {
                    navigateToMyAccount(activity)
                }
            }
        } else {
            navigateToMyAccount(activity)
        }

        // The overlay is cleared after whichever navigation ran, even if no subscription was
        // found.
        _showGracePeriodOverlay.value = false
    }

    fun navigateToMyAccount(activity: Activity) {
        // The config value may be null and is passed through unchanged.
        activity.startActivity(IntentBuilder.createMyAccountIntent(activity, appStateManager.appConfig.value))
    }

    fun navigateToMyAccountRegistrationFlow(activity: Activity) {
        // The builder can return null, and in that case nothing is started.
        IntentBuilder.createMyAccountRegistrationFlowIntent(activity, appStateManager.appConfig.value)?.let {
            activity.startActivity(it)
        }
    }

    fun navigateToMyAccountFPD(activity: Activity) {
        activity.startActivity(IntentBuilder.createMyAccountFPDIntent(activity, appStateManager.appConfig.value))
    }

    fun navigateToHomeDelivery(activity: Activity, article: Article?, section: Section?) {
        fireHomeDeliveryClickedEvent(article, section)

        // Wrapped in a lambda so the same navigation can run at once or be handed to the login
        // dialog to run later.
        val homeDeliveryNavigation = {
            activity.startActivity(IntentBuilder.createHomeDeliveryIntent(
                activity,
                article,
                section
            ))
        }

        // A logged-out user gets a login-click event and the login dialog instead of direct
        // navigation.
        if (!GigyaManager.getInstance().isLoggedIn) {
            FirebaseAnalyticsManager.getInstance()
                .trackLoginClick(article, "", null, "home-delivery-screen")
            GigyaManager.getInstance().showLoginDialog(
                loginIntention = "home_delivery",
                article = article,
                origin = "home-delivery-screen",
                runnable = homeDeliveryNavigation
            )
        } else {
            homeDeliveryNavigation()
        }
    }

    /**
     * Declares the checked exception for Java callers; menuOpened is where it can arise.
     */
    @Throws(JsonProcessingException::class)
    fun sideMenuOpened() {
        SideMenuManager.getInstance(getApplication()).menuOpened()
    }

    fun sideMenuClosed() {
        SideMenuManager.getInstance(getApplication()).menuClosed()
    }

    private fun fireHomeDeliveryClickedEvent(article: Article?, section: Section?) {
    }

}
