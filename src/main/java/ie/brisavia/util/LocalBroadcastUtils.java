/*
 * Sends in-process broadcasts through LocalBroadcastManager, asking a registered receiver to show
 * or hide a progress dialog or to show an OK dialog. The action names and extra keys are the
 * contract that a receiver must match exactly.
 */
package ie.brisavia.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;

public class LocalBroadcastUtils {

    /**
     * The intent carries only the action and no extras, so a receiver cannot tell which caller
     * sent it.
     */
    public static void showProgressDialog(final Context context) {

        Intent intent = new Intent();
        intent.setAction("show_progress_dialog");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    public static void hideProgressDialog(final Context context) {
        Intent intent = new Intent();
        intent.setAction("hide_progress_dialog");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The receiver reads the message, title and tag back under the keys "message", "title" and
     * "tag".
     */
    public static void showMessage(final Context context, final String tag, final String message, final String title) {
        Intent intent = new Intent("show_ok_dialog");
        intent.putExtra("message", message);
        intent.putExtra("title", title);
        intent.putExtra("tag", tag);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void showMessage(final Context context, final String tag, final String message, final String title, final Serializable callback) {
        Intent intent = new Intent("show_ok_dialog");
        intent.putExtra("message", message);
        intent.putExtra("title", title);
        intent.putExtra("tag", tag);
        // The callback has to be Serializable so that this putExtra overload accepts it. The
        // receiver reads it under "okListener".
        intent.putExtra("okListener", callback);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
