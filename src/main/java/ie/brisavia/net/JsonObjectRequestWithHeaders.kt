/*
 * A JsonObjectRequest with the same two constructors, which both pass straight to the base.
 * getHeaders is overridden only to return the base headers, so it behaves like a plain
 * JsonObjectRequest.
 */
package ie.brisavia.net

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class JsonObjectRequestWithHeaders : JsonObjectRequest {
    constructor(url: String?, listener: Response.Listener<JSONObject>?, error: Response.ErrorListener?) : super(url, listener, error)

    constructor(method: Int, url: String?, jsonRequest: JSONObject?, listener: Response.Listener<JSONObject>?, error: Response.ErrorListener?) : super(method, url, jsonRequest, listener, error)

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        return super.getHeaders()
    }
}
