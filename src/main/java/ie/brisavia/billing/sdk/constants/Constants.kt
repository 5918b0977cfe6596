/*
 * Holds string key constants shared across the billing SDK in a companion object.
 */
package ie.brisavia.billing.sdk.constants

class Constants {
    companion object {
        const val SUBSCRIPTION_ACCESS = "subscriptionAccess"

        const val SUB_PURCHASE_INIT_URL = "subPurchaseInitUrl"

        const val SHARED_PREF_KEY = "FlipPayBillingSDK"
    }
}
