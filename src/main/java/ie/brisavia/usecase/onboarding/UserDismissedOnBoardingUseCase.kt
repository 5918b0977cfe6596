/*
 * Records in prefs that subscriber onboarding should not be shown again after the user dismisses
 * it.
 */
package ie.brisavia.usecase.onboarding

import android.content.Context

import ie.brisavia.util.Prefs

class UserDismissedOnBoardingUseCase() {
    operator fun invoke(context: Context) {
        Prefs.setShouldShowSubscriberOnBoarding(context, false)
    }
}
