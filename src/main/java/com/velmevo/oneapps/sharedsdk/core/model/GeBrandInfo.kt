/*
 * Fixed GE brand values for BrandInfo; the environment passes to the base class and no value here
 * depends on it.
 */
package com.velmevo.oneapps.sharedsdk.core.model

/**
 * Variables used to configure behavior specific to this brand.
 */
class GeBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.GE
    override val analyticsBrandCode: String = "ge"
    /**
     * Must stay below analyticsBrandCode, whose field is otherwise still null when read here.
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-one.example"
    override val deeplinkUriScheme: String = "ge-news-app://"
    override val accountConsentPopupTrigger = 3
}
