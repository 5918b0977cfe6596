/*
 * Supplies this brand's site ID; every other setting comes from MhnlCxenseConfig.
 */
package com.velmevo.oneapps.sharedsdk.configuration

object GeCxenseConfig : MhnlCxenseConfig() {
    override val siteId = "GE_CXENSE_SITE_ID"
}
