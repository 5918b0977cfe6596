/*
 * Supplies the fixed identity values for Brand.TELEGRAAF2 on top of a BrandInfo built for the
 * given Environment.
 */
package com.velmevo.oneapps.sharedsdk.core.model

public class TelBrandInfo(environment: Environment) : BrandInfo(environment) {

    override val brand = Brand.TELEGRAAF2
    override val analyticsBrandCode = "telegraaf2"
    /**
     * Follows analyticsBrandCode, so changing one changes both.
     */
    override val accountConsentBrandCode = analyticsBrandCode
    override val brandUrl = "dutch-daily.example"
    override val deeplinkUriScheme = ""

    override val accountConsentPopupTrigger = 3
}
