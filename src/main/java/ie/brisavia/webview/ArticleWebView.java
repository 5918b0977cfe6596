package ie.brisavia.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import ie.brisavia.interfaze.Bridge;
import ie.brisavia.model.article.Article;
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager;
import ie.brisavia.util.Utils;
import java.util.Locale;

public abstract class ArticleWebView extends OptimizedWebView {

    /**
     * Tells the caller whether manageInternalLinks consumed the URL or whether the caller must
     * handle it.
     */
    public enum InternalUrlResult {
        MANAGED,
        NOT_MANAGED,
    }

    public interface ActionHandler {
        void openTopic(String topicPath, String topicName);
        void openMediaGallery(int index);
    }

    public static final String CHAR_CODE_UTF_8 = "UTF-8";
    public static final String CONTENT_TYPE_HTML = "text/html";

    protected Bridge bridge;
    protected Article article;
    private ActionHandler actionHandler = null;

    public ArticleWebView(final Context context) {
        super(context);
    }

    public ArticleWebView(final Context context,
                          final AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleWebView(final Context context,
                          final AttributeSet attrs,
                          final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getContentHeight() {
        // Reports the full vertical scroll range in view pixels in place of the WebView's own
        // content height.
        return computeVerticalScrollRange();
    }

    /**
     * Handles app-internal links (read more, gallery and topic links)
     */
    public InternalUrlResult manageInternalLinks(final String url) {
        // Without a bridge nothing is handled, not even the read-more link.
        if (bridge != null) {
            if (url.equals("independent://readmore")) {
                // funnel event: read-more-section-button
                try {
                    FirebaseAnalyticsManager.getInstance().
                            setLastUiAction("read-more-section-button");
                    // Navigation failures are swallowed and the link still counts as MANAGED.
                    NavController navController = Navigation.findNavController(ArticleWebView.this);
                    navController.popBackStack();
                } catch (Exception e) {}
                return InternalUrlResult.MANAGED;
            } else {
                try {
                    if (url.startsWith("internal://link/")) {
                        Uri data = Uri.parse(url);
                        if (url.contains("openGallery")) {
                            openGalleryWithDataFromUri(data);
                            return InternalUrlResult.MANAGED;
                        } else if (url.contains("openTopic")) {
                            openTopicWithDataFromUri(data);
                            return InternalUrlResult.MANAGED;
                        } else {
                            // unhandled internal link
                            return InternalUrlResult.NOT_MANAGED;
                        }
                    } else {
                        return InternalUrlResult.NOT_MANAGED;
                    }
                } catch (Exception e) {
                    return InternalUrlResult.NOT_MANAGED;
                }
            }
        } else {
            return InternalUrlResult.NOT_MANAGED;
        }
    }

    private void openGalleryWithDataFromUri(Uri data) {
        try {
            // A missing galleryIndex makes parseInt throw NumberFormatException, which is caught,
            // so nothing opens; a null handler is skipped silently.
            int index = Integer.parseInt(data.getQueryParameter("galleryIndex"));
            if (actionHandler != null) {
                actionHandler.openMediaGallery(index);
            }
        } catch (NumberFormatException e) {
            // can't get gallery index
            // not handling
        }
    }

    private void openTopicWithDataFromUri(Uri data) {
        String topicPath = data.getQueryParameter("topicPath");
        if (topicPath != null) {
            // funnel event: in-article-tag-list
            FirebaseAnalyticsManager.getInstance().setLastUiAction("in-article-tag-list");
            String topicName = data.getQueryParameter("topicName");
            // actionHandler is not checked here, so a null one throws into the catch in
            // manageInternalLinks; topicName may be null.
            actionHandler.openTopic(topicPath, topicName);
        }
    }

    /**
     * This will open any external urls in the default browser
     */
    public void openInDefaultDeviceBrowser(final String url) {
        //funnel event: in-article-link
        FirebaseAnalyticsManager.getInstance().trackClickOutbound(null,
                                                                  url,
                                                                  "in-article-link");

        // The outbound click is tracked before this point, even if no app can open the link.
        if (url.startsWith("intent://")) {
            handleIntentUrl(url);
        } else {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the launch work when the view's context is not an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse(url));
                getContext().startActivity(i);
            } catch (Exception e) {

            }
        }
    }

    public void handleIntentUrl(final String url) {
        try {
            final Intent intent;
            // Parse failures and launch failures are both swallowed by the outer catch.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            // With component and selector cleared and BROWSABLE added, the intent can reach only
            // browsable activities matched by its action, data and package, not a component or
            // selector named in the URL.
            intent.setSelector(null);

            if (Utils.canHandleIntent(intent, getContext())) {
                getContext().startActivity(intent);
            } else {
                final String packageName;
                final String message;

                // ROOT locale keeps the lower-casing independent of the device language; an intent
                // with no package gives an empty string and the generic message.
                packageName = intent.getPackage() != null ? intent.getPackage().toLowerCase(Locale.ROOT) : "";

                if (packageName.equals("com.soundcloud.android")) {
                    message = getContext().getString(R.string.no_soundcloud_app_to_handle_intent);
                } else {
                    message = getContext().getString(R.string.no_app_to_handle_intent);
                }

                Toast.makeText(getContext(),
                        message,
                        Toast.LENGTH_LONG)
                        .show();
            }

        } catch (Exception e) {

        }
    }

    public void setArticle(final Article article) {
        this.article = article;
    }

    public void setGalleryHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }
}
