package ie.brisavia.net;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Delivers a URL's Last-Modified header as the String result.
 */
public class HeadRequest extends Request<String> {

    /** Lock to guard mListener as it is cleared on cancel() and read on delivery. */
    private final Object mLock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private Response.Listener<String> mListener;


    /**
     * Issues an HTTP HEAD request to the given URL.
     *
     */
    public HeadRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.HEAD, url, errorListener);
        mListener = listener;
        // Caching is off, so every call reaches the network.
        this.setShouldCache(false);
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            mListener = null;
        }
    }
    @Override
    public void deliverResponse(String response) {
        // Copy the listener out from under the lock
        final Response.Listener<String> listener;
        synchronized (mLock) {
            listener = mListener;
        }
        // The listener is null after cancel(), and then the response is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
    /**
     * Returns the Last-Modified header value when it is present.
     * @param response Response from the network
     */
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String header = response.headers.get("Last-Modified");
        // A missing header becomes an error for the error listener, not a null success.
        if (header != null) {
            return Response.success(header, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            return Response.error(new VolleyError("Header does not contain `'Last-Modified`' value"));
        }
    }
}
