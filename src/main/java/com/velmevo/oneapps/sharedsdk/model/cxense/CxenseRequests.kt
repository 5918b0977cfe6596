/*
 * Serializable Cxense request bodies: the identities for a segments lookup, and the external id
 * and device id for a user-data sync.
 */
package com.velmevo.oneapps.sharedsdk.model.cxense

import kotlinx.serialization.Serializable

@Serializable
data class CxenseUser(
    val id: String?,
    val type: String?
)

@Serializable
data class CxenseSegmentsRequest(
    val identities: List<CxenseUser>
)

@Serializable
data class CxenseUserDataSyncRequest(
    val externalCookie: String?,
    val externalIdType: String,
    val deviceId: String?
)
