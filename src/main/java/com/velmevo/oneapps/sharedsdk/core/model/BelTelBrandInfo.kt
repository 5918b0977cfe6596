package com.velmevo.oneapps.sharedsdk.core.model

internal class BelTelBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.BELTEL
    override val analyticsBrandCode: String = "beltel"
    /**
     * Code "beltel" has no purpose id, so accountConsentPurposeId throws
     * UnsupportedOperationException.
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "newsbrand-b.example"
    override val deeplinkUriScheme: String = ""
    override val accountConsentPopupTrigger: Int = 3
}
