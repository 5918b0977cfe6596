/*
 * Picks the discover-more link for onboarding: the premium URL by default, or the premium plus URL
 * once prefs record a premium plus purchase. A null config gives null.
 */
package ie.brisavia.usecase.onboarding

import android.content.Context

import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.util.Prefs

class UserClickedDiscoverMoreOnBoardingUseCase(val config: AppConfig?) {

    operator fun invoke(context: Context): String? {
        var url: String? = null

        config?.let {
            url = it.discoverMorePremiumUrl
        }

        if (Prefs.getWasPurchasedSubscriptionPremiumPlus(context)) {
            url = config?.discoverMorePremiumPlusUrl
        }

        return url
    }
}
