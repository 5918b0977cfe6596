/*
 * Looks up the private static sConfigCallback field of android.webkit.BrowserFrame once by
 * reflection when the class loads, and sets it to null each time a view is destroyed. Where that
 * class or field does not exist, the lookup fails silently, the field stays null and destroy does
 * only the normal teardown.
 */
package ie.brisavia.webview;

import android.content.Context;
import android.util.AttributeSet;

import ie.brisavia.widget.NestedWebView;

import java.lang.reflect.Field;

public abstract class NonLeakingWebView extends NestedWebView {

    @SuppressWarnings("all")
    private static Field sConfigCallback;

    static {
        try {
            sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
            sConfigCallback.setAccessible(true);
        } catch (final Exception e) {
            // ignored
        }
    }

    public NonLeakingWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NonLeakingWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NonLeakingWebView(final Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        // Cleared after the base teardown; the static field is shared, so one destroy clears it
        // for every view.
        super.destroy();
        // clear the static config callback through reflection
        try {
            if (sConfigCallback != null) {
                sConfigCallback.set(null, null);
            }
        } catch (final Exception ignored) {
        }
    }
}
