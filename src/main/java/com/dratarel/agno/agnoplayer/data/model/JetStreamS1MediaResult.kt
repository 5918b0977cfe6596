/*
 * Parsed wrapper around a required list of JetstreamS1MediaAsset items.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.dratarel.agno.agnoplayer.data.repository.JetstreamS1MediaAsset
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JetStreamS1MediaResult(val items: List<JetstreamS1MediaAsset>)
