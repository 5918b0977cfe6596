/*
 * Fixed values for the GVA_BLUE brand, identical to GvaBrandInfo except for brand.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class GvaBlueBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.GVA_BLUE
    override val analyticsBrandCode: String = "gva"
    /**
     * Shared with the GVA, HBVL and NBO classes, not equal to the analytics code.
     */
    override val accountConsentBrandCode: String = "mhbe"
    override val brandUrl: String = "brand-two.example"
    override val deeplinkUriScheme: String = "gva-news-app://"
    override val accountConsentPopupTrigger = 1
}
