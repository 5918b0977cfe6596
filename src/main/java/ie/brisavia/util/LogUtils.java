/*
 * Static shortcuts that record error-level entries in the Logger singleton, either a plain message
 * or an exception's full stack trace tagged with the caller's simple class name.
 */
package ie.brisavia.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {

    }

    public static void e(String tag, String message) {
        Logger logger = Logger.getInstance();
        logger.error(tag, message);
    }

    public static void e(Class caller, Exception exception) {
        Logger logger = Logger.getInstance();
        String stackTrace = Log.getStackTraceString(exception);
        logger.error(caller.getSimpleName(), stackTrace);
    }

}
