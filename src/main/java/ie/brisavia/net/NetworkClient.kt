/*
 * A Volley request queue. Requests can be tagged so cancelPendingRequests can drop them, and its
 * cache is exposed.
 */
package ie.brisavia.net

import com.android.volley.Cache
import com.android.volley.Request

interface NetworkClient {
    fun <T> addToRequestQueue(request: Request<T>)
    fun <T> addToRequestQueue(request: Request<T>, tag: String)
    fun cancelPendingRequests(tag: String)
    val cache: Cache
}
