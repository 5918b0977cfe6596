/*
 * Wraps a Volley request that sends an optional RequestBody as JSON and parses the reply into an
 * object of clazz through JSONUtils. Volley asks for headers, body and content type when sending,
 * calls parseNetworkResponse off the main thread, and then passes the parsed object to
 * deliverResponse, which hands it to the listener. A 204 reply is parsed from a
 * NoContentResponse's JSON, so callers still receive a T. Caching is switched off when the request
 * is built.
 */
package ie.brisavia.billing.flip_pay.request

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.fasterxml.jackson.core.JsonProcessingException
import ie.brisavia.billing.flip_pay.models.NoContentResponse
import ie.brisavia.billing.flip_pay.models.RequestBody
import ie.brisavia.util.JSONUtils

class FlipPayRequest<T>(
    type: Int,
    url: String,
    private val requestBody: RequestBody?,
    private val responseListener: Response.Listener<T>,
    errorResponseListener: Response.ErrorListener,
    private val clazz: Class<T>,
    private val authToken: String?
) :
    Request<T>(type, url, errorResponseListener) {

    private val protocolCharset = "utf-8"
    private val protocolContentType = "application/json; charset=$protocolCharset"

    init {
        // Volley caches requests by default, so turning it off sends every dispatch to the
        // network.
        this.setShouldCache(false)
    }

    public override fun deliverResponse(response: T) {
        this.responseListener.onResponse(response)
    }

    public override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        val json = String(response?.data!!, Charsets.UTF_8)
        return try {

            // A 204 reply has no body, so the JSON of a NoContentResponse is parsed into clazz
            // instead. If clazz cannot take that JSON, the catch below returns an error.
            if (response.statusCode == 204) {
                val noContentJson = NoContentResponse().jsonString
                return Response.success(
                    JSONUtils.convertToObject(noContentJson, clazz),
                    HttpHeaderParser.parseCacheHeaders(response)
                )
            }
            Response.success(
                JSONUtils.convertToObject(json, clazz), HttpHeaderParser.parseCacheHeaders(response)
            )

        } catch (e: Exception) {
            // Any parse failure becomes a VolleyError, so the error listener receives it and
            // deliverResponse is not called.
            Response.error(VolleyError(e))
        }
    }

    override fun getBody(): ByteArray? {
        return try {
            // A null requestBody means the request is sent with no body.
            requestBody?.let { JSONUtils.convertToByteArray(it) }
        } catch (e: JsonProcessingException) {
            e.printStackTrace()
            // If serialization fails, the request still goes out, but without a body.
            null
        }
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = mutableMapOf<String, String>()
        // Both headers are set only for a non-empty token. Without a token the map is empty, and
        // the body type comes only from getBodyContentType.
        if (authToken != null && authToken != "") {
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer ${authToken}"
        }
        return headers
    }

    override fun getBodyContentType(): String {
        // Volley sends this as the Content-Type of requests that carry a body.
        return protocolContentType
    }
}
