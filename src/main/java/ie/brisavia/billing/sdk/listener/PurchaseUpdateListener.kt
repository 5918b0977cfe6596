/*
 * Callback for how a purchase ends: cancelled, completed with its purchases, or failed.
 */
package ie.brisavia.billing.sdk.listener

import com.android.billingclient.api.Purchase

interface PurchaseUpdateListener {
    fun onPurchaseCancelled()

    fun onPurchaseComplete(purchases: List<Purchase>)

    fun onPurchaseError()
}
