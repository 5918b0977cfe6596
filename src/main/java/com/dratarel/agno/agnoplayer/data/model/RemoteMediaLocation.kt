/*
 * Holds the required adaptive media sources and an optional list of progressive groups.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteMediaLocation(
    val adaptive: List<RemoteMedia>,
    val progressive: List<ProgressiveMedia>?
)
