/*
 * Owns a single Volley request queue, backed by a 32 MiB disk cache and a BasicNetwork over an
 * OkHttpStack, and is where requests are sent and cancelled. Every added request gets a tag and a
 * fixed retry policy before it is queued. Tags let callers cancel a group of pending requests. The
 * queue is started in the constructor, so requests run as soon as they are added.
 */
package ie.brisavia.net;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class NetworkClientImpl implements NetworkClient {

    public static final String TAG = NetworkClientImpl.class.getSimpleName();
    public final OkHttpStack httpStack = new OkHttpStack();

    private final RequestQueue mRequestQueue;

    public NetworkClientImpl(final Context context) {

        // Disable HTTP keep-alive.
        System.setProperty("http.keepAlive", "false");

        Network network = new BasicNetwork(httpStack);
        // Only the application context is kept, through the cache supplier, so the long-lived
        // queue holds no activity.
        this.mRequestQueue = newRequestQueue(context.getApplicationContext(), network);
    }

    public <T> void addToRequestQueue(@NotNull Request<T> req) {
        // Requests added without a tag share this default, so cancelling by it cancels all of
        // them.
        addToRequestQueue(req, "BrisaVia_Request");
    }

    public <T> void addToRequestQueue(@NotNull Request<T> req, @NonNull String tag) {
        req.setTag(tag);
        // Replaces any retry policy the caller set on the request.
        this.setRetryPolicy(req);
        this.mRequestQueue.add(req);
    }

    public void cancelPendingRequests(@NonNull String tag) {
        this.mRequestQueue.cancelAll(tag);
    }

    private <T> void setRetryPolicy(Request<T> req) {
        // With Volley's defaults of one retry and a backoff multiplier of 1, the first attempt
        // waits 30,000 ms and the retry waits 30,000 + 30,000 = 60,000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @NonNull
    @Override
    public Cache getCache() {
        return mRequestQueue.getCache();
    }

    private static RequestQueue newRequestQueue(Context context, Network stack) {
        Context appContext = context.getApplicationContext();

        DiskBasedCache.FileSupplier cacheSupplier = new DiskBasedCache.FileSupplier() {
            private File cacheDir = null;

            @Override
            public File get() {
                // The directory is resolved on the cache's first call and reused after that.
                if (cacheDir == null) {
                    cacheDir = new File(appContext.getCacheDir(), "independentie_volley");
                }
                return cacheDir;
            }
        };

        // The disk cache is capped at 32 * 1024 * 1024 = 33,554,432 bytes; Volley evicts entries
        // beyond that size.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheSupplier, 32 * 1024 * 1024), stack);
        // Starts the cache and network dispatcher threads; without this, added requests would
        // never run.
        queue.start();

        return queue;
    }

}
