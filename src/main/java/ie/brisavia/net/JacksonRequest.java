/*
 * A Volley request that serializes an optional body object to JSON, parses the response body into
 * a given class through JSONUtils, and caches the result with app-controlled lifetimes. While the
 * request runs, Volley's markers set or clear the cache-hit flag, and parsing records the
 * Last-Modified header. deliverResponse then passes the parsed object to whichever listener the
 * constructor set, adding both values for the extended listener.
 */
package ie.brisavia.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import ie.brisavia.util.JSONUtils;

import java.util.Map;

public class JacksonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private static final String MARKER_CACHE_HIT = "cache-hit";
    private static final String MARKER_NETWORK_HTTP_COMPLETE = "network-http-complete";
    private final T mRequestBody;
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;
    private final JacksonRequestListener<T> mJacksonRequestListener;
    /**
     * True while the latest marker seen is a cache hit; cleared once a network fetch completes.
     */
    protected boolean mCacheHit = false;
    /**
     * Set by parseNetworkResponse on a Volley dispatcher thread and read later in deliverResponse;
     * null when the header is absent.
     */
    private String mLastModified = null;

    /**
     * Make a HTTP request and return a parsed object from JSON.
     *  @param method        the HTTP method to use
     * @param url           URL of the request to make
     * @param requestBody   Request body object
     * @param clazz         Relevant class object, for Jackson's reflection
     * @param listener      Listener to receive the parsed response
     * @param errorListener Error listener, or null to ignore errors
     */
    public JacksonRequest(int method, String url, T requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener, Class<T> clazz) {
        super(method, url, errorListener);
        mListener = listener;
        mJacksonRequestListener = null;
        mRequestBody = requestBody;
        mClazz = clazz;
    }

    public JacksonRequest(int method, String url, T requestBody, JacksonRequestListener<T> listener, Response.ErrorListener errorListener, Class<T> clazz) {
        super(method, url, errorListener);
        mListener = null;
        mJacksonRequestListener = listener;
        mRequestBody = requestBody;
        mClazz = clazz;
    }

    @Override
    public void deliverResponse(T response) {
        // Each constructor sets exactly one of the two listeners. The plain one is used when set;
        // otherwise the extended listener also receives the Last-Modified value and the cache-hit
        // flag.
        if (mListener != null) {
            mListener.onResponse(response);
        }
        else{
            mJacksonRequestListener.onResponse(response, this.mLastModified, this.mCacheHit);
        }
    }

    /**
     * @param response Response from the network
     */
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        // Read before parsing, so it is recorded even when parsing fails. For cache hits it comes
        // from the header map stored on the cache entry.
        this.mLastModified = response.headers.get("Last-Modified");
        T newData = null;
        // Decoded with the platform default charset, not PROTOCOL_CHARSET.
        String jsonString = new String(response.data);
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                newData = JSONUtils.convertToObject(jsonString, mClazz);
                // The entry built by CachingHttpHeaderParser decides how long this body stays
                // fresh in the disk cache.
                return Response.success(newData, CachingHttpHeaderParser.parseIgnoreCacheHeaders(response));
            } else {
                // An empty body counts as a parse failure, so this path never delivers a null
                // object as a success.
                return Response.error(new ParseError(new Exception()));
            }
        } catch (Exception e) {
            // Any conversion exception, including JSON that does not fit mClazz, reaches the error
            // listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            // Without a request body object no body bytes are sent.
            if (mRequestBody != null) {
                body = JSONUtils.convertToByteArray(mRequestBody);
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // A serialization failure also sends no body instead of failing the request.
            return null;
        }
        return body;
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        // These markers come from Volley's cache and network dispatchers. The flag reflects
        // whichever of the two was added last before delivery.
        if (MARKER_CACHE_HIT.equals(tag)) {
            this.mCacheHit = true;
        }
        if (MARKER_NETWORK_HTTP_COMPLETE.equals(tag)) {
            this.mCacheHit = false;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        // Used as the Content-Type for the serialized request body.
        return PROTOCOL_CONTENT_TYPE;
    }


    /**
     * Callback for callers that need the Last-Modified header and whether the data came from the
     * cache.
     */
    public interface JacksonRequestListener<T> {
        void onResponse(T response, String lastModified, boolean cacheHit);
    }

}
