/*
 * Fixed AZ brand constants; BrandInfo builds appUrl and domainUrl from brandUrl.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class AachenerZeitungBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.AZ
    override val analyticsBrandCode: String = "az"
    /**
     * Code "az" has no purpose id, so accountConsentPurposeId throws
     * UnsupportedOperationException.
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "newsbrand-a.example"
    override val deeplinkUriScheme: String = "aachener-news-app://"
    override val accountConsentPopupTrigger: Int = 3
}
