/*
 * Wraps a Play BillingClient so callers can run billing work through executeBillingRequest without
 * managing the connection. A request runs at once when the client is connected. Otherwise it is
 * queued and a connection is started. When setup finishes, each queued request gets either its
 * billingRunnable or its cantConnectHandler with a readable response code. The connection status
 * and the queue are only written on the main thread, and calls from other threads are re-posted
 * there. Purchase updates from the client are forwarded to the subclass through
 * handlePurchaseUpdate.
 */
package ie.brisavia.billing.play

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.crashlytics.FirebaseCrashlytics

abstract class PlayBillingBase(context: Context) {
    private val TAG = "BillingTests"
    private val appContext: Context = context.applicationContext
    private val billingClient: BillingClient
    /**
     * Moves from NOT_CONNECTED to CONNECTING to CONNECTED, and back to NOT_CONNECTED on failed
     * setup or disconnect. CONNECTING keeps a second startConnection from starting while one is
     * pending.
     */
    private var billingServiceConnectonStatus = BillingClientConnectonStatus.NOT_CONNECTED
    /**
     * Holds the requests waiting for setup to finish. It is filled and drained only on the main
     * thread.
     */
    private val requestQueue: ArrayList<BillingRequest> = ArrayList()

    private val mainThreadHandler by lazy { Handler(Looper.getMainLooper()) }

    private fun isMainThread(): Boolean = Looper.getMainLooper() == Looper.myLooper()

    private fun startBillingServiceConnection(
        billingRequest: BillingRequest? = null
    ) {
        // Re-posting to the main thread means the queue and status are changed from one thread
        // only.
        if (!isMainThread()) {
            mainThreadHandler.post {
                startBillingServiceConnection(billingRequest)
            }
            return
        }

        // A request is queued even while CONNECTING, so it is handled when the pending setup
        // result arrives.
        billingRequest?.let {
            FirebaseCrashlytics.getInstance()
                .log("startBillingServiceConnection: ${billingServiceConnectonStatus.name} adding BillingRequest to queue, called from ${billingRequest.source}")
            requestQueue.add(it)
        }
        if (billingServiceConnectonStatus == BillingClientConnectonStatus.NOT_CONNECTED) {
            billingServiceConnectonStatus = BillingClientConnectonStatus.CONNECTING
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    if (!isMainThread()) {
                        mainThreadHandler.post {
                            onBillingServiceDisconnected()
                        }
                        return
                    }
                    // Only the status is reset here. The next executeBillingRequest starts a new
                    // connection.
                    billingServiceConnectonStatus = BillingClientConnectonStatus.NOT_CONNECTED
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {

                    if (!isMainThread()) {
                        mainThreadHandler.post {
                            onBillingSetupFinished(billingResult)
                        }
                        return
                    }
                    // The queue is copied and cleared before the callbacks run, so a callback that
                    // calls executeBillingRequest adds to a fresh queue and not to the list being
                    // walked.
                    val queue = ArrayList(requestQueue)
                    requestQueue.clear()
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        billingServiceConnectonStatus = BillingClientConnectonStatus.CONNECTED
                        // A single try wraps the whole loop, so if one runnable throws, the
                        // exception is recorded and the rest of that batch is skipped.
                        try {
                            queue.forEach {
                                FirebaseCrashlytics.getInstance()
                                    .log("onBillingSetupFinished: CONNECTED calling billingRunnable")
                                it.billingRunnable()
                            }
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    } else {
                        billingServiceConnectonStatus = BillingClientConnectonStatus.NOT_CONNECTED
                        try {
                            queue.forEach {
                                FirebaseCrashlytics.getInstance()
                                    .log("onBillingSetupFinished: NOT_CONNECTED calling cantConnectHandler")
                                it.cantConnectHandler(billingResult.getResponseCodeString())
                            }
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }
            })
        }
    }


    /**
     * When connected, the request runs on the caller's thread. Otherwise it runs on the main
     * thread once setup finishes.
     */
    fun executeBillingRequest(request: BillingRequest) {
        if (billingServiceConnectonStatus == BillingClientConnectonStatus.CONNECTED) {
            request.billingRunnable()
        } else {
            // Queues the request until the connection is set up
            startBillingServiceConnection(request)
        }
    }

    /**
     * Turns a response code into its name plus a short meaning for cantConnectHandler. Codes not
     * listed give "Unknown error code".
     */
    fun BillingResult.getResponseCodeString(): String {
        return when (this.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT (The request has reached the maximum timeout before Google Play responds)"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED (Requested feature is not supported by Play Store on the current device)"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED (Play Store service is not connected now - potentially transient state)"
            BillingClient.BillingResponseCode.OK -> "OK (Success)"
            BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED (User pressed back or canceled a dialog)"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE (Network connection is down)"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE (Billing API version is not supported for the type requested)"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE (Requested product is not available for purchase)"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR (Invalid arguments provided to the API)"
            BillingClient.BillingResponseCode.ERROR -> "ERROR (Fatal error during the API action)"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED (Failure to purchase since item is already owned)"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED (Failure to consume since item is not owned)"
            else -> "Unknown error code"
        }
    }

    /**
     * Called when purchases are updated.
     */
    abstract fun handlePurchaseUpdate(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    )

    enum class BillingClientConnectonStatus {
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * source appears only in the log line written when the request is queued.
     */
    class BillingRequest(
        val source: String,
        val billingRunnable: () -> Unit,
        val cantConnectHandler: (errorMessage: String) -> Unit
    )

    /**
     * Get the BillingClient instance.
     */
    fun getBillingClient(): BillingClient {
        return billingClient
    }

    init {
        // Every purchase update from the client is passed to the subclass's handlePurchaseUpdate.
        billingClient =
            BillingClient.newBuilder(appContext).setListener { billingResult, list ->
                handlePurchaseUpdate(
                    billingResult, list
                )
            }.enablePendingPurchases().build()
        // Starts connecting at construction with nothing queued, so a later request may find the
        // client already CONNECTED. This runs after the property initializers above, so the queue
        // and status already exist.
        startBillingServiceConnection()
    }
}
