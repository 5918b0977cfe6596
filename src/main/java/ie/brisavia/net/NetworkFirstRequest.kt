/*
 * A GET request that tries the network first and falls back to a cached copy on error. Volley's
 * own caching is turned off. Instead, parseNetworkResponse writes every parsed body into the given
 * Cache, and getHeaders sends If-Modified-Since taken from that entry. On failure, deliverError
 * parses a cached entry that has not expired and delivers it with cacheHit set. The listener gets
 * the parsed value, whether it came from the cache, and the raw body text.
 */
package ie.brisavia.net

import com.android.volley.Cache
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import ie.brisavia.util.JSONUtils
import java.util.HashMap
import kotlin.text.Charsets

open class NetworkFirstRequest<T>(
    url: String,
    val listener: (T, Boolean, String?) -> Unit,
    private val errorResponseListener: Response.ErrorListener,
    val clazz: Class<T>,
    private val cache: Cache? = null,
    val disableLastModifiedHeader: Boolean = false
) : Request<T>(Request.Method.GET, url, null) {
    var responseString: String? = null
    private var cacheHit = false

    init {
        // With Volley's cache bypassed, the given cache is written only from parseNetworkResponse.
        this.setShouldCache(false)
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        if (response?.data != null) {
            var responseString = String(response.data, Charsets.UTF_8)
            var result =
                if (clazz == String::class.java) {
                    // When T is String, the raw body is delivered without conversion.
                    responseString as T?
                } else {
                    try {
                        JSONUtils.convertToObject(responseString, clazz)
                    } catch (e: Throwable) {
                        // A body that fails JSON conversion gives null here and so ends as a "No
                        // Data" error.
                        null
                    }
                }

            if (result != null) {
                // The entry is stored under this request's cacheKey, and that same key is read by
                // getHeaders and deliverError.
                var cacheEntry = CachingHttpHeaderParser.parseIgnoreCacheHeaders(response)

                cache?.put(cacheKey, cacheEntry)

                this.responseString = responseString

                return Response.success(result, cacheEntry)
            }
        }

        return Response.error(VolleyError("No Data"))
    }

    override fun getHeaders(): MutableMap<String, String> {
        var headers = HashMap<String, String>()

        if (!disableLastModifiedHeader) {
            // Nothing is added when there is no cache, no entry, or no last-modified header, so a
            // first request is sent without conditions.
            cache?.get(cacheKey)?.let { cacheEntry ->
                cacheEntry.responseHeaders?.let { responseHeaders ->
                    responseHeaders["last-modified"]?.let {
                        headers["If-Modified-Since"] = it
                    }
                }
            }
        }

        return headers
    }

    override fun deliverResponse(response: T) {
        listener.invoke(response, cacheHit, responseString)
    }

    override fun deliverError(error: VolleyError?) {
        var cacheEntry = cache?.get(cacheKey)

        if (cacheEntry != null) {
            // An expired entry is not used, and the original error goes to the error listener.
            if (cacheEntry.isExpired) {
                errorResponseListener.onErrorResponse(error)

                return
            }

            // Cached bytes go through the same parsing as a live response, so the entry is written
            // back and responseString is set again.
            var result =
                parseNetworkResponse(
                        NetworkResponse(cacheEntry.data, cacheEntry.responseHeaders)
                    )
                    .result

            if (result != null) {
                // Set before deliverResponse so the listener sees true.
                cacheHit = true

                deliverResponse(result)
            } else {
                errorResponseListener.onErrorResponse(error)
            }
        } else {
            errorResponseListener.onErrorResponse(error)
        }
    }

    override fun getErrorListener(): Response.ErrorListener {
        return errorResponseListener
    }

    companion object {
        private const val TAG = "NetworkFirstRequest"
    }
}
