package ie.brisavia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over one private SharedPreferences file. Every getter supplies its own default,
 * so that default is what callers see until the matching setter has run once.
 */
public class Prefs {
    public static final String AID = "GOOGLE_AD_ID";
    /**
     * File name for every value in this class. Renaming it, or any key string below, makes
     * existing installs read the defaults, because old values stay under the old names.
     */
    public static final String PREFS_NAME = "BrisaVia";
    // whether the info dialog in the gallery has already been shown
    public static final String GALLERY_DIALOG_SHOWN = "gallery_dialog_shown";
    /**
     * Key strings are what is persisted, so they must stay stable even where they differ from the
     * constant name, as with LAUNCH_ATTEMPTS below.
     */
    public static final String INTERSTITIAL_TIMESTAMP = "INTERSTITIAL_TIMESTAMP";
    public static final String DEBUG_TEADS_VALIDATION_ENABLED = "debug_teads_validation_enabled";
    public static final String DEBUG_ROW_NUMBERS_ENABLED = "debug_row_numbers_enabled";
    public static final String ARTICLE_DEBUG_PARAGRAPH_NUMBERS_ENABLED = "article_debug_paragraph_numbers_enabled";
    public static final String CONFIG_CACHING_ENABLED = "config_caching_enabled";
    public static final String WEBVIEW_PROXY_OVERRIDE_ENABLED = "webview_proxy_override_enabled";
    public static final String LAST_SHOWN_METERED_CONTENT_LIMIT_FULLSCREEN = "last_shown_metered_content_limit_fullscreen";
    /**
     * Controls whether the subscriber on boarding should be shown.
     */
    public static final String SHOULD_SHOW_SUBSCRIBER_ON_BOARDING = "should_show_subscriber_on_boarding";

    /**
     * Determines whether we should show the Premium Plus content or not when showing the subscription on boarding.
     */
    public static final String WAS_PURCHASED_SUBSCRIPTION_PREMIUM_PLUS = "was_purchased_subscription_premium_plus";

    /**
     * Determines the preferred App theme for the subscriber.
     * <p>
     * Which allows the subscriber to potentially override the device's defined app theme.
     */
    public static final String PREFERRED_APP_THEME = "preferred_app_theme";


    /**
     * Determines app article text size in percentage.
     */
    public static final String ARTICLE_TEXT_SIZE_PERCENTAGE = "article_text_size_percentage";

    /**
     * Determines whether or not to show the feature tips.
     */
    public static final String SHOW_FEATURE_TIPS = "show_feature_tips";

    public static final String SHOULD_REQUEST_NOTIFICATIONS_PERMISSION = "should_request_notifications_permission";

    /**
     * Determines whether or not to send firebase logs to proxy.
     */
    public static final String SEND_FIREBASE_LOGS_TO_PROXY = "send_firebase_logs_to_proxy";
    /**
     * The IP address field when setting up Firebase logs to proxy.
     * This field requires the proxy setup {@link Prefs#SEND_FIREBASE_LOGS_TO_PROXY} to be enabled.
     */
    public static final String FIREBASE_LOGS_IP = "firebase_logs_ip";
    public static final String LAUNCH_ATTEMPTS = "app_launch_attempts";

    /**
     * Private constructor so the class is never instantiated.
     */
    private Prefs() { }

    /**
     * SharedPreferences holds change listeners only weakly, so the caller must keep its own strong
     * reference or the listener can stop being called.
     */
    public static void registerSharedPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Must be given the same listener instance that was registered, or nothing is removed.
     */
    public static void unregisterSharedPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Writes with apply(): the in-memory value changes at once, the disk write happens later, and
     * no failure is reported.
     */
    public static void setInterstitialLastShownTimeStamp(Activity activity, long time) {
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putLong(INTERSTITIAL_TIMESTAMP, time).apply();
    }

    /**
     * Returns -1 when no interstitial timestamp has ever been stored.
     */
    public static long getInterstitialLastShownTimeStamp(Activity activity) {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(INTERSTITIAL_TIMESTAMP, -1);
    }

    /**
     * A null adId is stored as a removal of the key, so the getter then falls back to its default.
     */
    public static void setAdId(Context context, String adId) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(AID, adId).apply();
    }

    /**
     * With nothing stored this returns the four-letter text "null", not a null reference, so a
     * null check never catches the missing case.
     */
    public static String getAdId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(AID, "null");
    }

    public static boolean galleryDialogShown(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(GALLERY_DIALOG_SHOWN, false);
    }

    public static void setGalleryDialogShown(Context context, boolean shown) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(GALLERY_DIALOG_SHOWN, shown).apply();
    }

    public static boolean teadsValidationEnabled(Context context) {
        return false;
    }

    public static void setConfigCachingEnabled(Context context, boolean configCachingEnabled) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(CONFIG_CACHING_ENABLED, configCachingEnabled).apply();
    }

    public static boolean configCachingEnabled(Context context) {
        return true;
    }

    public static void setWebviewProxyOverrideEnabled(Context context, boolean webviewProxyOverrideEnabled) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(WEBVIEW_PROXY_OVERRIDE_ENABLED, webviewProxyOverrideEnabled).apply();
    }

    public static boolean webviewProxyOverrideEnabled(Context context) {
        return false;
    }

    public static void setDebugSectionRowNumbersEnabled(Context context, boolean debugRowNumbersEnabled) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(DEBUG_ROW_NUMBERS_ENABLED, debugRowNumbersEnabled).apply();
    }

    public static boolean debugSectionRowNumbersEnabled(Context context) {
        return false;
    }

    public static void setDebugArticleParagraphNumbersEnabled(Context context, boolean debugArticleParagraphNumbersEnabled) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(ARTICLE_DEBUG_PARAGRAPH_NUMBERS_ENABLED, debugArticleParagraphNumbersEnabled).apply();
    }

    public static boolean debugArticleParagraphNumbersEnabled(Context context) {
        return false;
    }

    /**
     * Returns -1 when nothing has been stored yet.
     */
    public static long getMeteredContentLastShownLimitBlockerInSeconds(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(LAST_SHOWN_METERED_CONTENT_LIMIT_FULLSCREEN, -1);
    }

    public static void setMeteredContentLastShownLimitBlockerInSeconds(Context context,
                                                                       long meteredContentLastShownLimitBlockerInSeconds) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(LAST_SHOWN_METERED_CONTENT_LIMIT_FULLSCREEN, meteredContentLastShownLimitBlockerInSeconds)
                .apply();
    }

    public static void setTeadsValidationEnabled(Context context, boolean debugTeadsValidation) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(DEBUG_TEADS_VALIDATION_ENABLED, debugTeadsValidation).apply();
    }

    public static boolean getShouldShowSubscriberOnBoarding(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(SHOULD_SHOW_SUBSCRIBER_ON_BOARDING, false);
    }

    public static void setShouldShowSubscriberOnBoarding(Context context, boolean shouldShow) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(SHOULD_SHOW_SUBSCRIBER_ON_BOARDING, shouldShow).apply();
    }

    public static boolean getWasPurchasedSubscriptionPremiumPlus(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(WAS_PURCHASED_SUBSCRIPTION_PREMIUM_PLUS, false);
    }

    public static void setWasPurchasedSubscriptionPremiumPlus(Context context, boolean wasPurchased) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(WAS_PURCHASED_SUBSCRIPTION_PREMIUM_PLUS, wasPurchased).apply();
    }

    /**
     * Retrieve the preferred app theme for the current subscriber.
     * Defaults to -1 ({@code AppCompatDelegate#MODE_NIGHT_FOLLOW_SYSTEM}).
     *
     * @return the preferred {@code AppCompatDelegate#MODE_NIGHT_*}
     */
    public static int getPreferredAppTheme(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(PREFERRED_APP_THEME, -1);
    }

    /**
     * Set the {@link Prefs#PREFERRED_APP_THEME}
     *
     * @param context  the application context
     * @param appTheme the {@code AppCompatDelegate#MODE_NIGHT_*} value
     */
    public static void setPreferredAppTheme(Context context, int appTheme) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt(PREFERRED_APP_THEME, appTheme).apply();
    }

    /**
     * Defaults to 100 when the user never changed the size.
     */
    public static int getArticleTextSizePercentage(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(ARTICLE_TEXT_SIZE_PERCENTAGE, 100);
    }

    public static void setArticleTextSizePercentage(Context context, int articleTextSizePercentage) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt(ARTICLE_TEXT_SIZE_PERCENTAGE, articleTextSizePercentage).apply();
    }

    /**
     * @param context the application context
     * @return {@code true} if feature tips should be shown to the user, {@code false} otherwise
     */
    public static boolean getShowFeatureTips(Context context) {
        // Defaults to true, so tips stay on until something explicitly turns them off.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(SHOW_FEATURE_TIPS, true);
    }

    /**
     * @param context the application context
     * @param show    {@code true} to show feature tips, {@code false} otherwise
     */
    public static void setShowFeatureTips(Context context, boolean show) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(SHOW_FEATURE_TIPS, show).apply();
    }

    /**
     * @param context the application context
     * @return {@code true} if the notifications permission should be requested, {@code false}
     * otherwise
     */
    public static boolean getShouldRequestNotificationsPermission(Context context) {
        // Defaults to true, so the request is allowed until a setter stores false.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(SHOULD_REQUEST_NOTIFICATIONS_PERMISSION, true);
    }

    /**
     * @param context application context
     * @param show    {@code true} to request the permission, {@code false} otherwise
     */
    public static void setShouldRequestNotificationsPermission(Context context, boolean show) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(SHOULD_REQUEST_NOTIFICATIONS_PERMISSION, show).apply();
    }

    public static boolean getSendFirebaseLogsToProxy(Context context) {
        // Defaults to true when never set.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(SEND_FIREBASE_LOGS_TO_PROXY, true);
    }

    public static void setSendFirebaseLogsToProxy(Context context, boolean proxyEnabled) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(SEND_FIREBASE_LOGS_TO_PROXY, proxyEnabled).apply();
    }

    /**
     * Falls back to a fixed built-in address when no IP has been stored.
     */
    public static String getFirebaseProxyIp(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(FIREBASE_LOGS_IP, "192.168.1.99");
    }

    public static void setFirebaseProxyIp(Context context, String ip) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(FIREBASE_LOGS_IP, ip).apply();
    }

    /**
     * get the amount of time the app failed to start for a user
     *
     * @param context application context
     * @return the number of times if any
     */
    public static int getLaunchAttempts(Context context) {
        // Returns 0 when no attempt has been recorded.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(LAUNCH_ATTEMPTS, 0);
    }

    /**
     * set the amount of time the app failed to start for a user
     *
     * @param context  application context
     * @param attempts the number of times app failed to start
     */
    public static void setLaunchAttempts(Context context, int attempts) {
        // Written with apply(), so if the process dies before the background write finishes, the
        // stored count may not include this value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt(LAUNCH_ATTEMPTS, attempts).apply();
    }

    /**
     * @param context application context
     * @param key     the specific key to look for in {@link String}
     * @return the value of a dynamic key string value or an empty by default
     */
    public static String getCustomNewsKeyValue(Context context, String key) {
        // Any key is read from the same file as the constants above, so a key equal to one of them
        // reads that entry. A non-String value stored under the key makes getString throw
        // ClassCastException.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    /**
     * @param context application context
     * @param key     the specific key to set in {@link String}
     * @param value   the specific value to set in as {@link String}
     */
    @SuppressWarnings("unused")
    public static void setCustomNewsKeyValue(Context context, String key, String value) {
        // Writes into the shared file, so a key equal to one of the constants above overwrites
        // that setting.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
