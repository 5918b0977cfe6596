/*
 * Supplies this brand's site ID; every other setting comes from MhnlCxenseConfig.
 */
package com.velmevo.oneapps.sharedsdk.configuration

object YcCxenseConfig : MhnlCxenseConfig() {
    override val siteId = "YC_CXENSE_SITE_ID"
}
