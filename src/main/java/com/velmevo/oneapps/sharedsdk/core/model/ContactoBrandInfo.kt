/*
 * Fixed CO brand constants; with DEV, domainUrl prefixes brandUrl with test.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class ContactoBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.CO
    override val analyticsBrandCode: String = "co"
    /**
     * Code "co" has no purpose id, so accountConsentPurposeId throws
     * UnsupportedOperationException.
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "newsbrand-c.example"
    override val deeplinkUriScheme: String = "contacto-news-app://"
    override val accountConsentPopupTrigger: Int = 3
}
