/*
 * Supplies the fixed identity values for Brand.YC on top of a BrandInfo built for the given
 * Environment.
 */
package com.velmevo.oneapps.sharedsdk.core.model

public class YcBrandInfo(environment: Environment) : BrandInfo(environment) {

    override val brand = Brand.YC
    override val analyticsBrandCode = "yc"
    /**
     * Follows analyticsBrandCode, so both codes change together.
     */
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "coast-weekly.example"
    override val deeplinkUriScheme = "yc-news-app://"

    override val accountConsentPopupTrigger = 3
}
