/*
 * Fixed HBVL_BLUE values, matching HbvlBrandInfo in every property except brand.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class HbvlBlueBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.HBVL_BLUE
    override val analyticsBrandCode: String = "hbvl"
    /**
     * Uses the consent code shared with the GVA and NBO classes instead of the analytics code.
     */
    override val accountConsentBrandCode: String = "mhbe"
    override val brandUrl: String = "brand-three.example"
    override val deeplinkUriScheme: String = "hbvl-news-app://"
    override val accountConsentPopupTrigger = 1
}
