/*
 * Turns a Volley network response into a cache entry whose freshness comes from two app-wide
 * offsets read from EnvironmentSwitch, not from the server's caching headers. The body, ETag, Date
 * and full header map are still copied onto the entry, so a later cache hit sees the headers the
 * server sent.
 */
package ie.brisavia.net;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import ie.brisavia.util.EnvironmentSwitch;

import java.util.Map;

class CachingHttpHeaderParser {

    public CachingHttpHeaderParser() {
    }

    /**
     * Builds a cache entry that ignores the response's cache headers; the soft and hard
     * expiry times are taken from EnvironmentSwitch instead.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        // Stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");


        final long cacheHitButRefreshed = EnvironmentSwitch.getCacheHitButRefresh();
        final long cacheExpired = EnvironmentSwitch.getCacheExpired();
        // Both times are absolute epoch milliseconds: with now = 1,000,000 and a refresh offset of
        // 60,000, softTtl is 1,060,000. Past softTtl Volley delivers the cached entry and also
        // refreshes it. Past ttl it goes to the network before delivering.
        final long softExpire = now + cacheHitButRefreshed;
        final long ttl = now + cacheExpired;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

}
