/*
 * Supplies this brand's site ID; every other setting comes from MhnlCxenseConfig.
 */
package com.velmevo.oneapps.sharedsdk.configuration

object HdCxenseConfig : MhnlCxenseConfig() {
    override val siteId = "HD_CXENSE_SITE_ID"
}
