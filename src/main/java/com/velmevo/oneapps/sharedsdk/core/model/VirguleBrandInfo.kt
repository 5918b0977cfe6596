/*
 * Supplies the fixed identity values for Brand.VL on top of a BrandInfo built for the given
 * Environment.
 */
package com.velmevo.oneapps.sharedsdk.core.model

public class VirguleBrandInfo(environment: Environment) : BrandInfo(environment) {

    override val brand = Brand.VL
    override val analyticsBrandCode = "vl"
    /**
     * Follows analyticsBrandCode, so both codes change together.
     */
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "lux-portal.example"
    override val deeplinkUriScheme = "virgule-news-app://"

    override val accountConsentPopupTrigger = 3
}
