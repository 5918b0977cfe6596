package com.velmevo.oneapps.sharedsdk.model.attentiontime

import kotlinx.serialization.Serializable

/**
 * Heartbeat body: the seconds (heartbeats) spent on the view with the given id.
 */
@Serializable
data class AttentionTimeData(
    val application: String,
    val appversion: String,
    val identifier: String,
    val heartbeats: Long,
    val id: String
)
