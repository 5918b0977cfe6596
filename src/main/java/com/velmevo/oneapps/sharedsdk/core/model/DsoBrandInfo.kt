/*
 * Fixed DSO brand constants, equal to DeStandaardBrandInfo's except brand and deeplink scheme.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class DsoBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.DSO
    override val analyticsBrandCode: String = "ds"
    /**
     * Resolves in accountConsentPurposeId, so that property does not throw.
     */
    override val accountConsentBrandCode: String = "mhbe"
    override val brandUrl: String = "newsbrand-e.example"
    override val deeplinkUriScheme: String = "dso-news-app://"
    override val accountConsentPopupTrigger: Int = 1
}
