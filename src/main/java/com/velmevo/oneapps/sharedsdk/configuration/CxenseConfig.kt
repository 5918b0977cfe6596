package com.velmevo.oneapps.sharedsdk.configuration

import com.velmevo.oneapps.sharedsdk.core.model.Brand

/**
 * Cxense site, user types and persisted queries of a brand. Brands without their own config use
 * this one.
 */
open class CxenseConfig {
    open val siteId: String = "CXENSE_SITE_ID"
    open val defaultUserType: String = "adid"
    open val velmevoUserType: String = "velmevo"
    open val aadUserType: String = "aad"
    open val jobUserType: String = "job"
    open val persistedQueryVelmevo: String = "CXENSE_PERSISTED_QUERY_VELMEVO"
    open val persistedQueryAad: String = "CXENSE_PERSISTED_QUERY_AAD"
    open val persistedQueryJob: String = "CXENSE_PERSISTED_QUERY_JOB"
    open val persistedQuerySyncUserData: String = "CXENSE_PERSISTED_QUERY_SYNC_USER_DATA"
}

/**
 * The config of the MHNL brands, which load only the Velmevo segments.
 */
open class MhnlCxenseConfig : CxenseConfig()

fun Brand.toCxenseConfig(): CxenseConfig = when (this) {
    Brand.HBVL, Brand.HBVL_BLUE -> HbvlCxenseConfig
    Brand.GE -> GeCxenseConfig
    Brand.HD -> HdCxenseConfig
    Brand.LD -> LdCxenseConfig
    Brand.NHD -> NhdCxenseConfig
    Brand.YC -> YcCxenseConfig
    Brand.LIMNL -> MhnlCxenseConfig()
    else -> CxenseConfig()
}
