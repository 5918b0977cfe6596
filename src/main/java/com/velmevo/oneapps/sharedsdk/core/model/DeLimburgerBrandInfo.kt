/*
 * Fixed DL brand constants; consent and analytics codes differ.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class DeLimburgerBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.DL
    override val analyticsBrandCode: String = "dl"
    /**
     * One of two codes BrandInfo.accountConsentPurposeId maps, so reading that does not throw.
     */
    override val accountConsentBrandCode: String = "mhli"
    override val brandUrl: String = "newsbrand-d.example"
    override val deeplinkUriScheme: String = "dl-news-app://"
    override val accountConsentPopupTrigger: Int = 1
}
