/*
 * Fixed FARMING brand constants, whose brandUrl includes a path.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class FarmingBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.FARMING
    override val analyticsBrandCode: String = "farming"
    override val accountConsentBrandCode: String = analyticsBrandCode
    /**
     * The path stays at the end of appUrl and domainUrl, since both only prefix brandUrl.
     */
    override val brandUrl: String = "newsbrand-g.example/business/farming/"
    override val deeplinkUriScheme: String = ""
    override val accountConsentPopupTrigger: Int = 3
}
