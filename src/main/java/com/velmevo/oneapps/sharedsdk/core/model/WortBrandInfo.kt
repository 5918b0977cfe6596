/*
 * Supplies the fixed identity values for Brand.WORT on top of a BrandInfo built for the given
 * Environment.
 */
package com.velmevo.oneapps.sharedsdk.core.model

public class WortBrandInfo(environment: Environment) : BrandInfo(environment) {

    override val brand = Brand.WORT
    override val analyticsBrandCode = "lw"
    /**
     * Follows analyticsBrandCode, so both codes change together.
     */
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "lux-daily.example"
    override val deeplinkUriScheme = "wort-news-app://"

    override val accountConsentPopupTrigger = 3
}
