/*
 * Fixed HBVL brand values; the environment is only forwarded to BrandInfo.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class HbvlBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.HBVL
    override val analyticsBrandCode: String = "hbvl"
    override val accountConsentBrandCode: String = "mhbe"
    override val brandUrl: String = "brand-three.example"
    override val deeplinkUriScheme: String = "hbvl-news-app://"
    /**
     * Same trigger value 1 as the other classes using the shared "mhbe" consent code.
     */
    override val accountConsentPopupTrigger = 1
}
