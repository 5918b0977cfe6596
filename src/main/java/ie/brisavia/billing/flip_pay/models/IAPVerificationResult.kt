/*
 * Holds verified packages as SubscriptionPlan and unverified ones as Price; both lists default to
 * empty.
 */
package ie.brisavia.billing.flip_pay.models

import ie.brisavia.billing.sdk.model.SubscriptionPlan
import java.util.ArrayList

data class IAPVerificationResult(
    val verifiedPackages: ArrayList<SubscriptionPlan> = ArrayList(),
    val unverifiedPackages: ArrayList<Price> = ArrayList()
)
