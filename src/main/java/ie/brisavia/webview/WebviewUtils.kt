/*
 * Makes a WebView's forced-dark setting follow the app context's dark mode.
 */
package ie.brisavia.webview

import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import ie.brisavia.util.isInDarkMode

fun WebView.configureDarkMode() {
    // Without FORCE_DARK support the settings are left unchanged.
    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        if (context.isInDarkMode()) WebSettingsCompat.setForceDark(
            settings,
            WebSettingsCompat.FORCE_DARK_ON
        ) else {
            WebSettingsCompat.setForceDark(
                settings,
                WebSettingsCompat.FORCE_DARK_OFF
            )
        }
    }
}
