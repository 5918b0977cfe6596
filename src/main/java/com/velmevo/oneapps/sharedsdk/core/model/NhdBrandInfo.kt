/*
 * Fixed NHD brand values for BrandInfo, independent of the environment passed in.
 */
package com.velmevo.oneapps.sharedsdk.core.model

/**
 * Variables used to configure behavior specific to this brand.
 */
class NhdBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.NHD
    override val analyticsBrandCode: String = "nhd"
    /**
     * Reuses analyticsBrandCode's value; it must be declared after it, or construction reads a
     * null field.
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-eleven.example"
    override val deeplinkUriScheme: String = "nhd-news-app://"
    override val accountConsentPopupTrigger = 3
}
