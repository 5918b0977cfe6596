/*
 * Static factories for the app's Intents: mail and feedback, in-app screens, web pages from
 * configured URLs, the media gallery, home delivery and the system notification settings. Most put
 * their inputs into named extras for the target activity. The gallery and home delivery factories
 * instead hand the article over through a static field on the activity class. The
 * registration-flow, terms and privacy factories return null when their URL is missing, so callers
 * must check the result.
 */
package ie.brisavia.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.DebugOptionsActivity;
import ie.brisavia.EPaperAccessActivity;
import ie.brisavia.FeatureTipsActivity;
import ie.brisavia.GalleryActivity;
import ie.brisavia.HomeDeliveryActivity;
import ie.brisavia.LoggerActivity;
import ie.brisavia.MyAccountActivity;
import ie.brisavia.WebBrowserActivity;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.AppConfig;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;

import java.util.List;
import java.util.Locale;

public class IntentBuilder {

    /**
     * Private so the class is never instantiated.
     */
    private IntentBuilder() {
    }

    public static Intent createEmailFeedbackIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Restricts the send intent to one mail app package; if that app is not installed, no
        // activity matches the intent.
        intent.setPackage("com.google.android.gm");

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.feedback_mail)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));

        // The two leading newlines leave empty lines above the device details for the user's own
        // text.
        String msg = "\n\n";
        msg += context.getString(R.string.feedback_message_device) + " " + Build.MANUFACTURER + " " + Build.MODEL + "\n";
        msg += context.getString(R.string.feedback_message_android_version) + " " + Build.VERSION.RELEASE + "\n";
        msg += context.getString(R.string.feedback_message_language) + " " + Locale.getDefault().getDisplayLanguage() + " (" + Locale.getDefault().getDisplayCountry() + ")\n";
        // The app version here is a fixed string in the code, not read from the package info.
        msg += context.getString(R.string.feedback_message_version) + " 7.9.0 (3872)\n";
        // Falls back to the no-network label when no network is active, or when the active one is
        // neither Wi-Fi nor mobile.
        msg += context.getString(R.string.feedback_message_network_status) + " " + getNetworkType(context) + "\n";

        intent.putExtra(Intent.EXTRA_TEXT, msg);
        return intent;
    }

    public static Intent createMailIntent(String mailTo) {
        // Escapes # first so that Uri.parse does not treat the rest as a fragment; a subject of
        // "Order #5" becomes "Order %235".
        mailTo = mailTo.replace("#", "%23");
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(mailTo));
        return intent;
    }

    private static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, a case handled below.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            // Other types, such as Ethernet, fall through to the no-network label.
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return context.getString(R.string.feedback_network_type_wifi);
                case ConnectivityManager.TYPE_MOBILE:
                    return context.getString(R.string.feedback_network_type_mobile);
            }
        }
        return context.getString(R.string.feedback_network_type_no_network);
    }

    public static Intent createFeatureTipsIntent(Context context, int startItem) {
        Intent intent = new Intent(context, FeatureTipsActivity.class);
        // The target activity reads the first page to show from the "start_item" extra.
        intent.putExtra("start_item", startItem);
        return intent;
    }

    public static Intent createEPaperAccessIntent(Context context) {
        Intent intent = new Intent(context, EPaperAccessActivity.class);
        return intent;
    }

    public static Intent createMyAccountIntent(Context context, AppConfig appConfig) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        // The three account factories open the same activity and differ only in which config URL
        // they put in "extra_account_url".
        intent.putExtra("extra_account_url", appConfig.getMemberCentreUrl());
        return intent;
    }

    public static Intent createMyAccountRegistrationFlowIntent(Context context, AppConfig appConfig) {
        String memberCentreUrlRegistrationFlow = appConfig.getMemberCentreUrlRegistrationFlow();
        // Returns null when the registration URL is null or empty, unlike the other two account
        // factories, which always return an intent.
        if (memberCentreUrlRegistrationFlow != null && memberCentreUrlRegistrationFlow.length() > 0) {
            Intent intent = new Intent(context, MyAccountActivity.class);
            intent.putExtra("extra_account_url", memberCentreUrlRegistrationFlow);
            return intent;
        }
        return null;
    }

    public static Intent createMyAccountFPDIntent(Context context, AppConfig appConfig) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        intent.putExtra("extra_account_url", appConfig.getMemberCentreUrlCompleteFPD());
        return intent;
    }

    public static Intent createTermsAndConditionsIntent(Context context, AppConfig appConfig) {
        // Returns null when there is no config or no terms URL.
        if (appConfig != null && !TextUtils.isEmpty(appConfig.getTermsAndConditionsUrl())) {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            intent.putExtra("url", appConfig.getTermsAndConditionsUrl());
            intent.putExtra("title", context.getString(R.string.label_terms_and_conditions));
            return intent;
        }
        return null;
    }

    public static Intent createTermsOfUseIntent(Context context, AppConfig appConfig) {
        Intent intent = createTermsAndConditionsIntent(context, appConfig);
        if (intent != null) {
            // Reuses the terms-and-conditions URL and only swaps the title, so it returns null
            // under the same conditions.
            intent.putExtra("title", context.getString(R.string.label_terms_of_use));
        }
        return intent;
    }

    public static Intent createPrivacyStatementIntent(Context context, AppConfig appConfig) {
        // Returns null when there is no config or no privacy URL.
        if (appConfig != null && !TextUtils.isEmpty(appConfig.getPrivacyPolicyUrl())) {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            intent.putExtra("url", appConfig.getPrivacyPolicyUrl());
            intent.putExtra("title", context.getString(R.string.label_privacy_policy));
            return intent;
        }
        return null;
    }

    public static Intent createDebugOptionsIntent(Context context) {
        Intent intent = new Intent(context, DebugOptionsActivity.class);
        return intent;
    }

    public static Intent createLoggerIntent(Context context) {
        Intent intent = new Intent(context, LoggerActivity.class);
        return intent;
    }

    public static Intent createMediaGalleryIntent(Context context, int position, Article article, SingleArticleFragmentViewModel.ArticleState articleState, List<String> cxenseSegments) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("NEW_MEDIA_GALLERY_INDEX", position);
        // The article goes through a static field rather than an extra, so it is set when the
        // intent is built, and a later call replaces it before the activity reads it.
        GalleryActivity.article = article;
        intent.putExtra("ARTICLE_STATE", articleState);
        if (cxenseSegments != null) {
            // The segments are sent as a String[]; with a null list the extra is left out.
            intent.putExtra("ARTICLE_CXENSE_SEGMENTS", cxenseSegments.toArray(new String[0]));
        }
        return intent;
    }

    public static Intent createInternalBrowserIntent(Context context, String url) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    public static void addAdUnitIdToGalleryIntent(String appName, String adUnitID, String mediaGalleryAdTag, Intent galleryIntent) {
        // For example, appName "app", adUnitID "one-two" and tag "gallery" give
        // "app/one_two/gallery"; only the hyphens in adUnitID are replaced.
        String mediaGalleryAdUnitId = appName + "/" + adUnitID.replace("-", "_") + "/" + mediaGalleryAdTag;
        galleryIntent.putExtra("ad_unit_id", mediaGalleryAdUnitId);
    }

    public static Intent createHomeDeliveryIntent(Context context, Article article, Section section) {
        Intent intent = new Intent(context, HomeDeliveryActivity.class);
        // Same static hand-over as the gallery; the section's service name is added as an extra
        // only when a section is given.
        HomeDeliveryActivity.article = article;
        if (section != null) {
            intent.putExtra("home_delivery_extra_section", section.getServiceName());
        }
        return intent;
    }

    public static Intent createNotificationSystemSettingsIntent(Context context) {
        Intent i = new Intent();
        // From API 26 on, the package goes in the platform's EXTRA_APP_PACKAGE extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());

        } else {
            // Older releases get the same action string, with "app_package" and "app_uid" extras
            // instead of the platform extra.
            i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            i.putExtra("app_package", context.getPackageName());
            i.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        return i;
    }

}
