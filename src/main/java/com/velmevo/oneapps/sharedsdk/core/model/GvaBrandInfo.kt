/*
 * Fixed GVA brand values handed to BrandInfo; only brand differs from GvaBlueBrandInfo.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class GvaBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.GVA
    override val analyticsBrandCode: String = "gva"
    override val accountConsentBrandCode: String = "mhbe"
    override val brandUrl: String = "brand-two.example"
    override val deeplinkUriScheme: String = "gva-news-app://"
    /**
     * Set to 1, as in every class here whose consent code differs from its analytics code.
     */
    override val accountConsentPopupTrigger = 1
}
