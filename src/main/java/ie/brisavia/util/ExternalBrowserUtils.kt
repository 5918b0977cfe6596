/*
 * Opens a URL in a Custom Tab when CustomTabsHelper reports a package to use, and otherwise hands
 * it to any app that handles ACTION_VIEW. The fallback swallows ActivityNotFoundException, so with
 * no browser installed the call does nothing.
 */
package ie.brisavia.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.internal.StabilityInferred

import ie.brisavia.util.customtabs.CustomTabsHelper

@StabilityInferred(parameters = 1)
object ExternalBrowserUtils {

    @JvmStatic
    fun openWithCustomTabs(context: Context, url: String?) {
        val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()
        val customTabsIntent: CustomTabsIntent = builder.build()
        val packageName: String? = CustomTabsHelper.getPackageNameToUse(context)
        if (packageName == null) {
            val uri = Uri.parse(url)
            openUriInExternalBrowser(context, uri)
        } else {
            // Setting the package makes launchUrl target that browser package.
            customTabsIntent.intent.setPackage(packageName)
            customTabsIntent.launchUrl(context, Uri.parse(url))
        }
    }

    private fun openUriInExternalBrowser(context: Context, uri: Uri) {
        try {
            val launchBrowser = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(launchBrowser)
        } catch (ignore: ActivityNotFoundException) {

        }
    }

}
