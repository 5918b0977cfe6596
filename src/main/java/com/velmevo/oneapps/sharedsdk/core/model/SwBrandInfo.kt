/*
 * Fixed SW brand values; the analytics code "swcom" differs from the brand name "SW".
 */
package com.velmevo.oneapps.sharedsdk.core.model

/**
 * Variables used to configure behavior specific to this brand.
 */
class SwBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.SW
    override val analyticsBrandCode: String = "swcom"
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-twelve.example"
    /**
     * Empty, as in IndoBrandInfo, while the other classes give a scheme ending in "://".
     */
    override val deeplinkUriScheme: String = ""
    override val accountConsentPopupTrigger = 3
}
