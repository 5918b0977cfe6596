package ie.brisavia.util;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

/**
 * Utility class to generate error messages based on Volley errors.
 */
public class ErrorMapper {

    private ErrorMapper() {}

    /**
     * Evaluates the given error and maps it to a user-facing message.
     * @param error VolleyError to evaluate.
     * @param context Caller context.
     * @return Error message for the given error.
     */
    public static String getErrorMessage(final VolleyError error, Context context) {
        // A null error still gets the generic message below, because every instanceof check fails
        // on null.
        if (error != null) {
            error.printStackTrace();
        }

        // Without a context no string resource can be resolved, so an empty message is returned.
        if (context == null) {
            return "";
        }

        // ParseError is checked first so content problems are not reported as network failures.
        if (error instanceof ParseError) {
            return context.getString(R.string.message_no_content_error);
        } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
            return context.getString(R.string.message_network_not_available);
        } else if (error instanceof ServerError) {
            return context.getString(R.string.message_server_error);
        } else if (error instanceof TimeoutError) {
            return context.getString(R.string.message_timeout_error);
        }

        return context.getString(R.string.message_generic_error);
    }

    /**
     * Same mapping as getErrorMessage, except that parse errors get a config-specific message.
     */
    public static String getErrorMessageConfigRequest(VolleyError error, Context context) {
        error.printStackTrace();

        if (context == null) {
            return "";
        }

        if (error instanceof ParseError) {
            return context.getString(R.string.message_config_parse_error);
        } else {
            return getErrorMessage(error, context);
        }
    }
}
