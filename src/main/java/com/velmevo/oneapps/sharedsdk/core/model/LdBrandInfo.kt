/*
 * Fixed LD values for BrandInfo; the environment is passed on and not read here.
 */
package com.velmevo.oneapps.sharedsdk.core.model

/**
 * Variables used to configure behavior specific to this brand.
 */
class LdBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.LD
    override val analyticsBrandCode: String = "ld"
    /**
     * Must follow analyticsBrandCode; reordering would copy a still-null field during
     * initialization.
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-seven.example"
    override val deeplinkUriScheme: String = "ld-news-app://"
    override val accountConsentPopupTrigger = 3
}
