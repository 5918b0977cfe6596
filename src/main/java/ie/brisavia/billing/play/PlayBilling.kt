/*
 * Wraps Google Play Billing client calls in suspending functions that resume with a
 * PlayBillingResult, which carries either data or an error string. Each query method builds a
 * responseListener that makes the client call and an errorCallback that resumes with a message,
 * then passes both to executeBillingRequest. A purchase is finished in two steps:
 * initiatePurchaseFlow stores a one-shot purchaseListener, and handlePurchaseUpdate later invokes
 * it and clears it. acknowledgePurchase does not use executeBillingRequest and calls the client
 * directly.
 */
package ie.brisavia.billing.play

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import ie.brisavia.billing.sdk.listener.PurchaseUpdateListener
import ie.brisavia.util.resumeIfActive
import kotlinx.coroutines.suspendCancellableCoroutine

class PlayBilling(context: Context) : PlayBillingBase(context) {
    companion object {
        @Volatile
        private var instance: PlayBilling? = null

        /**
         * The first call creates and caches the instance; later calls return the cached one and
         * ignore their context argument.
         */
        fun getInstance(context: Context) =
            instance ?: PlayBilling(context).also { instance = it }
    }

    private val TAG = "PlayBilling"
    /**
     * Set only by initiatePurchaseFlow after a launch returns OK, and cleared by
     * handlePurchaseUpdate. A second launch before an update arrives replaces the first listener.
     */
    private var purchaseListener: PurchaseUpdateListener? = null

    // test items
    val testSkuIndoTestSub = "independent.test.sub"
    private val testSkuPurchased = "android.test.purchased"
    private val testSkuCanceled = "android.test.canceled"
    private val testSkuUnavail = "android.test.item_unavailable"

    /**
     * Handle purchases update and notify the pending purchase listener, if any.
     */
    override fun handlePurchaseUpdate(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.i(TAG, "handlePurchaseUpdate: $purchases")
        when {
            // When no listener is registered, an update is only logged and nothing is resumed.
            purchaseListener != null -> when {
                // An OK code with a null purchase list does not match here and falls through to
                // onPurchaseError.
                billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                        purchases != null -> {
                    purchaseListener?.onPurchaseComplete(purchases)
                }
                // A cancel is reported separately so the caller gets the message "Purchase
                // cancelled" rather than the generic error.
                billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                    purchaseListener?.onPurchaseCancelled()
                }
                else -> {
                    purchaseListener?.onPurchaseError()
                }
            }
        }
        // Cleared after every update, whatever the outcome, so a listener handles at most one
        // update.
        purchaseListener = null
    }

    /**
     * Get the purchase history.
     */
    suspend fun getPurchaseHistory() = suspendCancellableCoroutine<PlayBillingResult<List<PurchaseHistoryRecord>>> { continuation ->
        val responseListener: () -> Unit = {
            getBillingClient().queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { billingResult, purchaseHistoryRecordList ->
                when {
                    billingResult.responseCode == BillingClient.BillingResponseCode.OK -> {
                        // A null record list becomes an empty list, so the caller sees success
                        // with no records instead of an error.
                        continuation.resumeIfActive(PlayBillingResult(purchaseHistoryRecordList.orEmpty()))
                    }
                    else -> {
                        // Any non-OK code, including a cancel, resumes with the response code
                        // converted to a string, never with a partial list.
                        continuation.resumeIfActive(
                            PlayBillingResult(billingResult.getResponseCodeString())
                        )
                    }
                }
            }
        }

        // Handed to executeBillingRequest as the failure path; it resumes with whatever message it
        // receives.
        val errorCallback: (String) -> Unit = {
            continuation.resumeIfActive(
                PlayBillingResult(it)
            )
        }

        executeBillingRequest(BillingRequest("getPurchaseHistory", responseListener, errorCallback))
    }

    suspend fun getPurchasedSubscriptions() = suspendCancellableCoroutine<PlayBillingResult<List<Purchase>>> { continuation ->
        val responseListener: () -> Unit = {
            getBillingClient().queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, purchaseList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The purchase list is passed through as received, without the orEmpty used by
                    // the other queries.
                    continuation.resumeIfActive(PlayBillingResult(purchaseList))
                } else {
                    //Handle any other error codes.
                    continuation.resumeIfActive(
                        PlayBillingResult(billingResult.getResponseCodeString())
                    )
                }
            }
        }

        val errorCallback: (String) -> Unit = {
            continuation.resumeIfActive(
                PlayBillingResult(it)
            )
        }
        executeBillingRequest(
            BillingRequest(
                "getPurchasedSubscriptions",
                responseListener,
                errorCallback
            )
        )
    }

    /**
     * With no argument, only the test subscription id is queried.
     */
    suspend fun getSkuList(skuList: List<String?> = listOf(testSkuIndoTestSub)) = suspendCancellableCoroutine<PlayBillingResult<List<SkuDetails>>> { continuation ->
        val skuListWithoutBlanks = mutableListOf<String>()
        // Null and blank ids are dropped, so listOf("gold", "", null, "  ") queries only ["gold"].
        skuList.forEach {
            if (!it.isNullOrBlank()) {
                skuListWithoutBlanks.add(it)
            }
        }
        // The params are built inside the listener, so the SKU query runs only when
        // executeBillingRequest invokes it.
        val responseListener: () -> Unit = {
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuListWithoutBlanks)
                .setType(BillingClient.SkuType.SUBS)
            getBillingClient().querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                when {
                    billingResult.responseCode == BillingClient.BillingResponseCode.OK -> {
                        continuation.resumeIfActive(PlayBillingResult(skuDetailsList.orEmpty()))
                    }
                    else -> {
                        continuation.resumeIfActive(
                            PlayBillingResult(billingResult.getResponseCodeString())
                        )
                    }
                }
            }
        }

        val errorCallback: (String) -> Unit = {
            continuation.resumeIfActive(
                PlayBillingResult(it)
            )
        }
        // The label joins the unfiltered list, so the example above is labelled
        // "getSkuList(gold,,null,  )".
        executeBillingRequest(
            BillingRequest(
                "getSkuList(${skuList.joinToString(",")})",
                responseListener,
                errorCallback
            )
        )
    }

    suspend fun initiatePurchaseFlow(sku: SkuDetails, activity: Activity) = suspendCancellableCoroutine<PlayBillingResult<List<Purchase>>> { continuation ->
        val responseListener: () -> Unit = {

            // Launch the purchase flow.
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(sku)
                .build()

            val responseCode = getBillingClient().launchBillingFlow(activity, flowParams)
            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                // The coroutine stays suspended after launch and is resumed only when
                // handlePurchaseUpdate calls one of these methods.
                purchaseListener = object : PurchaseUpdateListener {
                    override fun onPurchaseCancelled() {
                        continuation.resumeIfActive(PlayBillingResult("Purchase cancelled"))
                    }

                    override fun onPurchaseError() {
                        continuation.resumeIfActive(PlayBillingResult("Purchase error"))
                    }

                    // All purchases from the update are returned, not only the one for this SKU.
                    override fun onPurchaseComplete(purchases: List<Purchase>) {
                        continuation.resumeIfActive(PlayBillingResult(purchases))
                    }
                }
            } else {
                // If the launch itself fails, no listener is stored and the call resumes at once
                // with the code string.
                continuation.resumeIfActive(PlayBillingResult(responseCode.getResponseCodeString()))
            }
        }

        val errorCallback: (String) -> Unit = {
            continuation.resumeIfActive(
                PlayBillingResult(it)
            )
        }

        executeBillingRequest(
            BillingRequest(
                "initiatePurchaseFlow",
                responseListener,
                errorCallback
            )
        )
    }

    /**
     * Acknowledge a purchase.
     *
     * @param purchase The purchase to be acknowledged.
     */
    suspend fun acknowledgePurchase(purchase: Purchase) = suspendCancellableCoroutine<PlayBillingResult<Boolean>> { continuation ->
        if (!purchase.isAcknowledged) {
            // Only unacknowledged purchases reach the client, and the purchase token is the only
            // field sent.
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
            // This bypasses executeBillingRequest, so this request is not wrapped in the
            // responseListener and errorCallback pair that the other methods use.
            getBillingClient().acknowledgePurchase(acknowledgePurchaseParams.build()) {billingResult ->
                val result = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Purchase acknowledged")
                    // The purchase is now acknowledged
                    true
                } else {
                    Log.d(TAG, "unable to acknowledge purchase")
                    // Handle any other error codes.
                    false
                }
                // Any non-OK code resumes with false, and the actual response code is not passed
                // to the caller.
                continuation.resumeIfActive(PlayBillingResult(result))
            }
        } else {
            // An already acknowledged purchase resumes with true without a client call.
            continuation.resumeIfActive(PlayBillingResult(true))
        }
    }
}
