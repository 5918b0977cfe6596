/*
 * Supplies this brand's site ID; every other setting comes from MhnlCxenseConfig.
 */
package com.velmevo.oneapps.sharedsdk.configuration

object NhdCxenseConfig : MhnlCxenseConfig() {
    override val siteId = "NHD_CXENSE_SITE_ID"
}
