/*
 * Fixed LIMNL brand values; its consent code is the only one here not shared with another class.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class LimNLBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.LIMNL
    override val analyticsBrandCode: String = "limnl"
    override val accountConsentBrandCode: String = "mhli"
    override val brandUrl: String = "brand-eight.example"
    override val deeplinkUriScheme: String = "limnl-news-app://"
    /**
     * 1, matching the other classes whose consent code differs from the analytics code.
     */
    override val accountConsentPopupTrigger = 1
}
