/*
 * Fixed HUB brand values; the consent code mirrors the analytics code.
 */
package com.velmevo.oneapps.sharedsdk.core.model

class HubBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.HUB
    override val analyticsBrandCode: String = "hub"
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "brand-five.example"
    override val deeplinkUriScheme: String = "hub-news-app://"
    /**
     * 3, the value used by every class here whose consent code equals its analytics code.
     */
    override val accountConsentPopupTrigger = 3
}
