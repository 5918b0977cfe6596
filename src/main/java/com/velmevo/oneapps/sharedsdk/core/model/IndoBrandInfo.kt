/*
 * Fixed INDO brand values handed to BrandInfo, none of them taken from the environment.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class IndoBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.INDO
    override val analyticsBrandCode: String = "indo"
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-six.example"
    /**
     * Empty, as in SwBrandInfo, while the other classes give a scheme ending in "://".
     */
    override val deeplinkUriScheme: String = ""
    override val accountConsentPopupTrigger = 3
}
