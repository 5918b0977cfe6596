/*
 * Static helpers shared by ad, navigation and web view code. Ad requests come from one private
 * builder that caps the content URL length, and the two public overloads differ only in where they
 * read the URL from. Other helpers form ad unit paths, replace null or empty strings, and test
 * intents, network state and launch flags. The last one switches the WebView proxy override on or
 * off, and the private constructor leaves only static use.
 */
package ie.brisavia.util;

import static ie.brisavia.constant.BaseConstants.CONTENT_URL_MAX_LENGTH;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.webkit.ProxyConfig;
import androidx.webkit.ProxyController;
import androidx.webkit.WebViewFeature;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class Utils {
    /**
     * Default used by the one-argument buildReplacement, so null and empty inputs both come back
     * as this constant and never as null.
     */
    private static final String EMPTY_PLACEHOLDER = "";

    /**
     * private constructor to prevent instantiation
     */
    private Utils() {
    }

    /**
     * Reads the section's content URL and passes it to the shared builder; a null section throws.
     */
    public static AdManagerAdRequest.Builder createBasePubAdRequestForSection(final Section section) {
        final AdManagerAdRequest.Builder adRequest;

        adRequest = createBasePubAdRequest(section.getContentURL());

        return adRequest;
    }

    public static AdManagerAdRequest.Builder createBasePubAdRequest(final Article article) {
        final AdManagerAdRequest.Builder adRequest;

        adRequest = createBasePubAdRequest(article.getUrl());

        return adRequest;
    }

    /**
     * Always returns a new builder. A null or empty URL leaves the content URL unset, and a longer
     * URL keeps only its first CONTENT_URL_MAX_LENGTH characters, so with a limit of N a URL of N
     * + 10 characters loses its last 10.
     */
    private static AdManagerAdRequest.Builder createBasePubAdRequest(final String url) {
        final AdManagerAdRequest.Builder adRequest;

        adRequest = new AdManagerAdRequest.Builder();

        if (!TextUtils.isEmpty(url)) {
            if (url.length() <= CONTENT_URL_MAX_LENGTH) {
                adRequest.setContentUrl(url);
            } else {
                // content url is cut to the first 512 characters
                adRequest.setContentUrl(url.substring(0, CONTENT_URL_MAX_LENGTH));
            }
        }

        return adRequest;
    }

    /**
     * True when at least one activity resolves the intent; flags of 0 mean matches are not limited
     * to activities with the default category.
     */
    public static boolean canHandleIntent(final Intent intent, final Context context) {
        return (context.getPackageManager().queryIntentActivities(
                intent,
                0).size() > 0);
    }

    public static String createAdUnitId(final String networkCode,
                                        final String siteName,
                                        final String zone) {
        // Only hyphens in siteName become underscores, so "123", "my-site" and "home" give
        // "123/my_site/home"; a null siteName throws.
        return networkCode + "/" + siteName.replace("-", "_") + "/" + zone;
    }

    public static <T> boolean isArrayListEmpty(final ArrayList<T> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Replace null or empty string with a placeholder value
     */
    public static String buildReplacement(final String original) {
        return buildReplacement(original, EMPTY_PLACEHOLDER);
    }

    public static String buildReplacement(final String original, final String toReplace) {
        final String result;

        if (TextUtils.isEmpty(original)) {
            result = toReplace;
        } else {
            result = original;
        }

        return result;
    }

    /**
     * Connected only when the context is non-null, an active network exists, it reports available
     * and its detailed state is CONNECTED; states such as CONNECTING give false.
     */
    public static boolean isConnected(final Context context) {
        boolean result = false;

        result = context != null;

        if (result) {
            final ConnectivityManager connectivityMgr;
            final NetworkInfo networkInfo;
            final NetworkInfo.DetailedState state;

            connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityMgr.getActiveNetworkInfo();

            if (networkInfo == null) {
                result = false;
            } else {
                result = networkInfo.isAvailable();

                if (result) {
                    state = networkInfo.getDetailedState();
                    result = state == NetworkInfo.DetailedState.CONNECTED;
                }
            }
        }

        return result;
    }

    public static boolean isLaunchedFromHistoryOrRecentsList(Intent intent) {
        // Tests just this one flag bit, so other flags on the intent do not matter; a null intent
        // gives false.
        return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) !=0;
    }

    @SuppressLint("RequiresFeature")
    public static void setWebViewProxyOverride(boolean active, Context context) {
       // Does nothing when the WebView lacks proxy override support. Both calls report completion
       // on the main executor to a listener that does nothing, and the config is built with no
       // rules added.
       if (WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
           // setup proxy for webview
            Executor executor = ContextCompat.getMainExecutor(context);
            Runnable listener = () -> {};

            if (active) {
                ProxyConfig proxyConfig = new ProxyConfig.Builder()
                        .build();
                ProxyController.getInstance().setProxyOverride(proxyConfig, executor, listener);
            } else {
                //clear proxy settings
                ProxyController.getInstance().clearProxyOverride(executor, listener);
            }
        }
    }
}
