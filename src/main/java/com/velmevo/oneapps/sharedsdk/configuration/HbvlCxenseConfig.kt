/*
 * Supplies this brand's site ID, inheriting directly from CxenseConfig rather than
 * MhnlCxenseConfig.
 */
package com.velmevo.oneapps.sharedsdk.configuration

object HbvlCxenseConfig : CxenseConfig() {
    override val siteId = "HBVL_CXENSE_SITE_ID"
}
