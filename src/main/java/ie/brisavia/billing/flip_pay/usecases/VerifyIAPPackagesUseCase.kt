/*
 * Checks each backend price against the Google Play SkuDetails by matching skuCode to sku. Matches
 * become SubscriptionPlans that pair the two, and prices with no match are collected as
 * unverified.
 */
package ie.brisavia.billing.flip_pay.usecases

import com.android.billingclient.api.SkuDetails
import ie.brisavia.billing.flip_pay.models.IAPVerificationResult
import ie.brisavia.billing.flip_pay.models.Price
import ie.brisavia.billing.sdk.model.SubscriptionPlan

/**
 * UseCase to verify the packages returned from BE against local IAP packages
 */
class VerifyIAPPackagesUseCase {
    fun execute(
        iapGooglePlayPackages: List<SkuDetails>,
        flipPayPackages: List<Price>
    ): IAPVerificationResult {
        // If either list is empty, an empty result comes back, so in that case no backend price is
        // reported as unverified.
        if (iapGooglePlayPackages.isEmpty() || flipPayPackages.isEmpty()) {
            return IAPVerificationResult()
        }

        val iapVerificationResult = IAPVerificationResult()
        for (fPackage in flipPayPackages) {
            // Only the first SkuDetails with a matching sku is used. For example, prices with
            // codes a and b checked against SKUs [a] give one verified plan and leave b
            // unverified.
            val skuDetail = iapGooglePlayPackages.firstOrNull { it.sku == fPackage.skuCode }

            if (skuDetail == null) {
                iapVerificationResult.unverifiedPackages.add(fPackage)
            } else {
                iapVerificationResult.verifiedPackages.add(
                    SubscriptionPlan(flipPayProduct = fPackage, iapProduct = skuDetail)
                )
            }
        }

        return iapVerificationResult
    }
}
