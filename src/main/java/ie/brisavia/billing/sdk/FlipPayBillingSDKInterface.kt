/*
 * Declares the suspending operations the billing SDK exposes: getting an auth token, reading or
 * buying a subscription with a Play SkuDetails and an Activity, checking metered access to an
 * article, and reading e-paper and home-delivery subscriptions. Every method can return null, so
 * callers must handle a missing result.
 */
package ie.brisavia.billing.sdk

import android.app.Activity

import com.android.billingclient.api.SkuDetails

import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.billing.sdk.model.HomeDeliverySubscription
import ie.brisavia.billing.sdk.model.MeteredAccessResponse

interface FlipPayBillingSDKInterface {
    suspend fun getAuthToken(): String?

    suspend fun getSubscription(): FlipPayResult<FlipPayBillingSDK.SubscriptionResultWrapper>?

    suspend fun purchaseSubscription(
        skuObject: SkuDetails,
        href: String,
        referrer: String,
        activity: Activity
    ): FlipPayResult<FlipPayBillingSDK.SubscriptionResultWrapper>?

    suspend fun getMeteredAccessToArticle(articleId: String): MeteredAccessResponse?
    suspend fun getEPaperSubscription(): EPaperSubscription?
    suspend fun getHomeDeliverySubscription(): HomeDeliverySubscription?
}
