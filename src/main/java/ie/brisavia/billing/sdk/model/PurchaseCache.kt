/*
 * Groups a purchase token, an associated uid and an optional Subscription.
 */
package ie.brisavia.billing.sdk.model

import ie.brisavia.billing.flip_pay.models.Subscription

class PurchaseCache(
    val purchaseToken: String = "",
    val associatedUid: String = "",
    val subscription: Subscription? = null) {
}
