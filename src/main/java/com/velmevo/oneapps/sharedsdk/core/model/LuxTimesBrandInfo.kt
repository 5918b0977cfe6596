/*
 * Fixed LT brand values; the deeplink scheme uses "luxtimes" rather than the "lt" analytics code.
 */
package com.velmevo.oneapps.sharedsdk.core.model

/**
 * Variables used to configure behavior specific to this brand.
 */
class LuxTimesBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.LT
    override val analyticsBrandCode: String = "lt"
    /**
     * Copies analyticsBrandCode, so changing that code also changes the consent code; keep this
     * line below it.
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-nine.example"
    override val deeplinkUriScheme: String = "luxtimes-news-app://"
    override val accountConsentPopupTrigger = 3
}
