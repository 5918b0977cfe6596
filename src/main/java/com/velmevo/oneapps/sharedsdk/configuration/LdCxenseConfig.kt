/*
 * Supplies this brand's site ID; every other setting comes from MhnlCxenseConfig.
 */
package com.velmevo.oneapps.sharedsdk.configuration

object LdCxenseConfig : MhnlCxenseConfig() {
    override val siteId = "LD_CXENSE_SITE_ID"
}
