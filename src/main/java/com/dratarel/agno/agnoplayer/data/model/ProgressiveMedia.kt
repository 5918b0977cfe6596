/*
 * Holds a labelled group of media sources, which Moshi maps through ProgressiveMediaJsonAdapter.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProgressiveMedia(
    val label: String,
    val sources: List<RemoteMedia>
)
