/*
 * Fixed NBO brand values, where the analytics code "nb" does not match the brand name.
 */
package com.velmevo.oneapps.sharedsdk.core.model

/**
 * Variables used to configure behavior specific to this brand.
 */
class NboBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.NBO
    override val analyticsBrandCode: String = "nb"
    /**
     * Shared with the GVA and HBVL classes, so these brands all send the same consent code.
     */
    override val accountConsentBrandCode: String = "mhbe"
    override val brandUrl: String = "brand-ten.example"
    override val deeplinkUriScheme: String = "nbo-news-app://"
    override val accountConsentPopupTrigger = 1
}
