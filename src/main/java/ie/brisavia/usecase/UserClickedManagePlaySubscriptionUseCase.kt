/*
 * Builds a view intent for the Play Store subscription management page, filled in with the
 * subscription's SKU and the activity's package name, and has the activity start it.
 */
package ie.brisavia.usecase

import android.app.Activity
import android.content.Intent
import android.net.Uri
import ie.brisavia.billing.flip_pay.models.Subscription

class UserClickedManagePlaySubscriptionUseCase(val subscription: Subscription) {

    operator fun invoke(activity: Activity) {
        val sku = subscription.skuCode
        // If the subscription has no SKU code, no activity is started.
        sku?.let {
            val packageName = activity.packageName

            activity.startActivity(
                getPlayStoreSubManagementUrl(
                    sku, packageName
                )
            )
        }
    }

    private fun getPlayStoreSubManagementUrl(sku: String, packageName: String): Intent {
        // For SKU "abc" and package "p", this yields the base address with query
        // sku=abc&package=p.
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions")
            .buildUpon()
            .appendQueryParameter("sku", sku)
            .appendQueryParameter("package", packageName)
            .build()
        return Intent(Intent.ACTION_VIEW, uri)
    }
}
