/*
 * Wraps FlipPay HTTP calls as suspend functions. Each call builds a FlipPayRequest, hands it to
 * the app's shared network queue, and suspends until that request's success or error callback
 * resumes the coroutine. authenticate turns user attributes into query parameters on the accounts
 * URL and returns a token or null. userAccess and appPurchase POST to paths under apiUrl and wrap
 * their outcomes in FlipPayResult, which holds an error text and the HTTP status. Callers pass the
 * token from authenticate into the later calls, and whether it is present selects the access path.
 */
package ie.brisavia.billing.flip_pay.implementation

import android.util.Log
import com.android.volley.Request
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import cz.msebera.android.httpclient.client.utils.URIBuilder
import ie.brisavia.billing.flip_pay.models.AccessRequest
import ie.brisavia.billing.flip_pay.models.AccessResponse
import ie.brisavia.billing.flip_pay.models.AuthenticateRequest
import ie.brisavia.billing.flip_pay.models.AuthenticateResponse
import ie.brisavia.billing.flip_pay.models.ClientNotificationRequest
import ie.brisavia.billing.flip_pay.models.NoContentResponse
import ie.brisavia.billing.flip_pay.models.OsType
import ie.brisavia.billing.flip_pay.models.SubscriptionRequest
import ie.brisavia.billing.flip_pay.models.UserInfo
import ie.brisavia.billing.flip_pay.models.toMaskedString
import ie.brisavia.billing.flip_pay.request.FlipPayRequest
import ie.brisavia.manager.AppStateManager
import ie.brisavia.util.JSONUtils
import java.util.Date
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject

/**
 * All calls to the FlipPay endpoints
 */
class FlipPayApi(
    private val accountsUrl: String,
    private var apiUrl: String
) {
    private val TAG = "FlipPayManager"
    init {
        // Lets relative paths be appended directly, so a base ending in "api" becomes "api/"
        // before "access/..." or "app_purchases/" is added.
        if (!apiUrl.endsWith("/"))
            apiUrl += "/"
    }
    // call to convert the user's attributes to a FlipPay auth token
    suspend fun authenticate(userInfo: UserInfo): String? {
        val authenticate = getAuthenticateRequest(userInfo)
        // The request is serialised to JSON and read back as a map, so each serialised field
        // becomes one query parameter named as JSONUtils writes it.
        val jsonString = JSONUtils.convertToJsonString(authenticate)
        val jsonMap: HashMap<*, *> = ObjectMapper().readValue(jsonString, HashMap::class.java)
        val url = buildUrlWithQueryParams(accountsUrl, jsonMap)

        // Both callbacks resume the coroutine, so a failed request gives null rather than an
        // exception.
        return suspendCancellableCoroutine { continuation ->
            val request = FlipPayRequest<AuthenticateResponse>(
                Request.Method.GET,
                url,
                null,
                { response ->
                    continuation.resume(response.accessToken) {}
                },
                { e ->
                    FirebaseCrashlytics.getInstance().apply {
                        // Only the masked form of the user info goes into the report.
                        recordException(Exception(
                            "Unable to get FlipPay AuthToken for UserInfo(${userInfo.toMaskedString()}), error=${e}"
                        ))                    }
                    // A null token tells the caller that authentication failed.
                    continuation.resume(null) {}
                },
                AuthenticateResponse::class.java,
                null
            )
            // Nothing is sent until the request is queued; the coroutine stays suspended until a
            // callback fires.
            addToRequestQueue(request)
        }
    }

    /** call to check access permissions required for specific item_group_code and item_code
     * @param item_group_code specified value specific to client scenario
     * @param item_code defines item specific to client scenario
     * @return AccessResponse details
     */

    suspend fun userAccess(
        item_group_code: String,
        item_code: String,
        accessDetails: AccessRequest,
        authToken: String?
    ): FlipPayResult<AccessResponse> {
        // Without a token the anonymous path is used; a non-empty token selects the plain path,
        // e.g. group "g", code "c" and no token give apiUrl + "access/inm/g/c/".
        var urlPrefix = "${apiUrl}access/inm/$item_group_code/$item_code/"
        if (!authToken.isNullOrEmpty())
            urlPrefix = "${apiUrl}access/$item_group_code/$item_code/"

        return suspendCancellableCoroutine { continuation ->
            val request = FlipPayRequest<AccessResponse>(
                    Request.Method.POST,
                    urlPrefix,
                    accessDetails,
                    { response ->
                        continuation.resume(FlipPayResult(response)) {}
                    },
                    { e ->
                        var errorCode = e.networkResponse?.statusCode
                        // With no network response, such as a timeout, the status is null and the
                        // message shows "Unknown".
                        var errorMessage = "Unexpected FlipPay API error /access \n\n Error code: ${errorCode ?: "Unknown"}"
                        // For a 401, the body's "code" field replaces the generic message.
                        if (errorCode == UNAUTHORIZED_ERROR) {
                            try {
                                // If the body is not JSON or has no "code" field, JSONException is
                                // caught and the generic message stays.
                                errorMessage = JSONObject(String(e.networkResponse.data)).getString("code")
                            } catch (e: JSONException) {
                            Log.d(TAG, "access: $e") }

                        }
                        // The failure result keeps the status, which is null when no response
                        // arrived.
                        continuation.resume(FlipPayResult(errorMessage, errorCode)) {}
                    },
                    AccessResponse::class.java,
                    authToken
            )
            addToRequestQueue(request)

        }
    }

    // call to connect Client App subscription activation with Backend API
    suspend fun appPurchase(subscriptionDetails: SubscriptionRequest, authToken: String?): FlipPayResult<NoContentResponse>{

        return suspendCancellableCoroutine { continuation ->
            val request = FlipPayRequest<NoContentResponse>(
                    Request.Method.POST,
                    "${apiUrl}app_purchases/",
                    subscriptionDetails,
                    { response ->
                        continuation.resume(FlipPayResult(response)) {}
                    },
                    { error->
                        var errorCode = error.networkResponse?.statusCode
                        var errorMessage = "Unexpected FlipPay API error /app_purchase \n\n Error code: ${errorCode ?: "Unknown"}"
                        // The body's "code" field is read for both 402 and 401; any other status
                        // keeps the generic message.
                        if (errorCode == APP_PURCHASE_ERROR || errorCode == UNAUTHORIZED_ERROR) {
                            try {
                                errorMessage = JSONObject(String(error.networkResponse.data)).getString("code")
                            } catch (e: JSONException) {
                                Log.d(TAG, "appPurchase: $e")
                            }
                        }
                        // The caller receives either the server's code string or the generic text,
                        // along with the status.
                        continuation.resume(FlipPayResult(errorMessage,errorCode)) {}
                    },
                    NoContentResponse::class.java,
                    authToken
            )
            addToRequestQueue(request)
        }
    }

    // for clients to notify the backend of skuID and sku price mismatch errors during purchase flow; currently disabled
    suspend fun notifySkuMismatch(mismatchDetails: ClientNotificationRequest, authToken: String?): FlipPayResult<NoContentResponse> {
       // Returns a failure result at once; the arguments are ignored and no request is queued.
       return FlipPayResult("Request has been disabled")
    }

    /**
     *      Utility methods
    * */

    // add an outgoing request to the request queue
    private fun <T> addToRequestQueue(flipPayRequest: FlipPayRequest<T>) {
        // Every FlipPay request is queued on the app-wide network client under the same
        // REQUEST_TAG.
        AppStateManager.getInstance().networkClient.addToRequestQueue(flipPayRequest, REQUEST_TAG)
    }

    // add query params to a given URL.
    private fun buildUrlWithQueryParams(url: String, params: HashMap<*, *>): String {
        val uriBuilder = URIBuilder(url)
        for (entry in params.entries) {
            // Entries with a null key or value are dropped; the rest are added through toString
            // and encoded when the URI is built.
            if (entry.key != null && entry.value != null) {
                uriBuilder.addParameter(entry.key.toString(), entry.value.toString())
            }
        }
        return uriBuilder.toString()
    }
    // build the authentication request from the user's info
    private fun getAuthenticateRequest(externalAuthData: UserInfo): AuthenticateRequest {
        // The timestamp is taken in milliseconds at call time; the remaining values are fixed
        // client constants placed after the user's fields.
        return AuthenticateRequest(
            externalAuthData.uid, externalAuthData.uidSignature, externalAuthData.signatureTimestamp,
            externalAuthData.provider, externalAuthData.providerId, "inm",
            Date().time, "app", OsType.ANDROID.value, "13xbeta2"
        )
    }

    companion object {
        private const val REQUEST_TAG = "FlipPayRequest"
        /**
         * These constants are compared against HTTP status codes from error responses.
         */
        const val UNAUTHORIZED_ERROR = 401
        const val APP_PURCHASE_ERROR = 402
        /**
         * AUTH_ERROR has the same value as APP_PURCHASE_ERROR.
         */
        const val AUTH_ERROR = 402

        /**
         * Marked volatile so that a cached instance written on one thread is visible to others.
         */
        @Volatile
        private var cachedInstance: FlipPayApi? = null
        /**
         * Once an instance is cached, it is returned and later URL arguments are ignored.
         */
        fun getInstance(
            accountsURL: String,
            apiUrl: String
        ): FlipPayApi = cachedInstance ?: FlipPayApi(
            accountsURL, apiUrl
            ).also { cachedInstance = it }

    }
}
