/*
 * Holds the adaptive media list and the optional progressive media list of a Jetstream S1
 * location, read and written by Moshi.
 */
package com.dratarel.agno.agnoplayer.data.repository

import com.dratarel.agno.agnoplayer.data.model.ProgressiveMedia
import com.dratarel.agno.agnoplayer.data.model.RemoteMedia
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JetstreamS1LocationData(
    val adaptive: List<RemoteMedia>,
    val progressive: List<ProgressiveMedia>?
)
