/*
 * Fixed DS brand constants; DsoBrandInfo shares its codes and host.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class DeStandaardBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.DS
    override val analyticsBrandCode: String = "ds"
    /**
     * Consent code "mhbe" has a purpose id, unlike the analytics code "ds".
     */
    override val accountConsentBrandCode: String = "mhbe"
    override val brandUrl: String = "newsbrand-e.example"
    override val deeplinkUriScheme: String = "ds-news-app://"
    override val accountConsentPopupTrigger: Int = 1
}
