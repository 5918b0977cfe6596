/*
 * Fixed TEL brand constants, reached only from Brand.TEL; Brand.TELEGRAAF2 maps to TelBrandInfo
 * instead.
 */
package com.velmevo.oneapps.sharedsdk.core.model

internal class DeTelegraafBrandInfo(environment: Environment) : BrandInfo(environment) {
    override val brand: Brand = Brand.TEL
    override val analyticsBrandCode: String = "tel"
    /**
     * Code "tel" has no purpose id, so accountConsentPurposeId throws
     * UnsupportedOperationException.
     */
    override val accountConsentBrandCode: String = analyticsBrandCode
    override val brandUrl: String = "newsbrand-f.example"
    override val deeplinkUriScheme: String = "tel-news-app://"
    override val accountConsentPopupTrigger: Int = 1
}
