/*
 * Static helpers that turn sign-up and login moments into tag manager state hits. Each public
 * method logs its own name, builds a colon-separated action string and passes it to
 * trackRegistrationAction. That method wraps the action with a fresh parameter builder typed as a
 * registration page and sends both to the GoogleTagManagerClient singleton's trackState. Article
 * variants append the article id. Settings variants append the previous page name when the client
 * has one. Pay wall thank-you variants embed PAY_WALL_THANKS as the screen label.
 */
package ie.brisavia.tracking;

import android.util.Log;

import androidx.annotation.NonNull;

import ie.brisavia.model.article.Article;

public class GigyaTracking {

    private static final String TAG = "GigyaTracking";
    private static final String PAY_WALL_THANKS = "PayWall-ThankYou";

    /**
     * Call this method from any where in the app to do tag manager tracking call.
     */
    public static void trackRegistrationStartFromArticle(Article article) {
        Log.i(TAG, "trackRegistrationStartFromArticle: ");
        // The article must be non-null because its id is read directly; an id of 42 gives
        // "In:Article:Registration:Start:42".
        trackRegistrationAction("In:Article:Registration:Start:" + article.getId());
    }

    public static void trackRegistrationStartFromSettings() {
        Log.i(TAG, "trackRegistrationStartFromSettings: ");
        String previousPage = GoogleTagManagerClient.getInstance().getPreviousPage();
        // There is no guarantee that current activity has page name set for previous screen.
        if(previousPage != null && previousPage.length() > 0 ) {
            trackRegistrationAction("In:Settings:Registration:Start:" + previousPage);
        } else {
            trackRegistrationAction("In:Settings:Registration:Start");
        }
    }

    public static void trackLoginStartFromSettings() {
        Log.i(TAG, "trackLoginStartFromSettings: ");
        String previousPage = GoogleTagManagerClient.getInstance().getPreviousPage();
        // There is no guarantee that current activity has page name set for previous screen.
        if(previousPage != null && previousPage.length() > 0) {
            trackRegistrationAction("In:Settings:Login:Start:" + previousPage);
        } else {
            trackRegistrationAction("In:Settings:Login:Start");
        }
    }

    public static void trackRegistrationSubmitted() {
        Log.i(TAG, "trackRegistrationSubmitted: ");
        trackRegistrationAction("In:Registration:Submitted");
    }

    public static void trackRegistrationEmailVerified() {
        Log.i(TAG, "trackRegistrationEmailVerified: ");
        trackRegistrationAction("In:Registration:Verified");
    }

    public static void trackLogin(@NonNull String suffix) {
        Log.i(TAG, "trackLogin: ");
        // The suffix is appended with no separator, so callers include any colon themselves, e.g.
        // ":Email" gives "In:Login:Email".
        trackRegistrationAction("In:Login" + suffix);
    }

    public static void trackLogout() {
        Log.i(TAG, "trackLogout: ");
        trackRegistrationAction("In:Logout");
    }

    public static void trackRegistrationStartFromPayWallThanks() {
        Log.i(TAG, "trackRegistrationStartFromPayWallThanks: ");
        trackRegistrationAction("In:" + PAY_WALL_THANKS + ":Registration:Start");
    }

    public static void trackLoginStartFromPayWallThanks() {
        Log.i(TAG, "trackLoginStartFromPayWallThanks: ");
        trackRegistrationAction("In:" + PAY_WALL_THANKS + ":Login:Start");
    }

    public static void trackRegistrationMaybeLaterFromPayWallThanks() {
        Log.i(TAG, "trackRegistrationMaybeLaterFromPayWallThanks: ");
        trackRegistrationAction("In:" + PAY_WALL_THANKS + ":Registration:MaybeLater");
    }

    public static void trackLoginStartFromArticle(Article article) {
        Log.i(TAG, "trackLoginStartFromArticle: ");
        trackRegistrationAction("In:Article:Login:Start:" + article.getId());
    }

    public static void trackLoginStartFromSubscribe() {
        Log.i(TAG, "trackLoginStartFromSubscribe: ");
        trackRegistrationAction("In:Subscribe:Login:Start");
    }

    public static void trackLoginStartFromPuzzles() {
        Log.i(TAG, "trackLoginStartFromPuzzles: ");
        trackRegistrationAction("In:Puzzles:Login:Start");
    }

    private static void trackRegistrationAction(String action) {
        // A new builder per hit means its constructor re-reads the user id and subscription state
        // at the moment of each event, rather than reusing values from an earlier hit.
        GoogleTagManagerTrackingParamBuilder tagManagerTrackingParamBuilder = new GoogleTagManagerTrackingParamBuilder();
        tagManagerTrackingParamBuilder.pageType("registration");
        GoogleTagManagerClient.getInstance().trackState(action, tagManagerTrackingParamBuilder);
    }
}
