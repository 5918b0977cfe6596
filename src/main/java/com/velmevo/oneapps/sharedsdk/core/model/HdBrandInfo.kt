/*
 * Fixed HD brand values for BrandInfo, with one analytics code reused for account consent.
 */
package com.velmevo.oneapps.sharedsdk.core.model

/**
 * Variables used to configure behavior specific to this brand.
 */
class HdBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.HD
    override val analyticsBrandCode: String = "hd"
    /**
     * Reads analyticsBrandCode's field, so this declaration must stay after it or it gets null
     * during construction.
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-four.example"
    override val deeplinkUriScheme: String = "hd-news-app://"
    override val accountConsentPopupTrigger = 3
}
