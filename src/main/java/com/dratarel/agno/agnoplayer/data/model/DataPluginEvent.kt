/*
 * Holds an event type name with optional media metadata, serialized to JSON by Moshi.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.dratarel.agno.agnoplayer.data.model.media.MediaMetaData
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class DataPluginEvent(
  val eventType: String,
  val metadata: MediaMetaData?,
)
