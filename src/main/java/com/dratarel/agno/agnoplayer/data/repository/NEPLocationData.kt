/*
 * Holds the adaptive and optional progressive media lists; Moshi builds the JSON adapter, which
 * requires adaptive to be non-null.
 */
package com.dratarel.agno.agnoplayer.data.repository

import com.dratarel.agno.agnoplayer.data.model.ProgressiveMedia
import com.dratarel.agno.agnoplayer.data.model.RemoteMedia
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NEPLocationData(
    val adaptive: List<RemoteMedia>,
    val progressive: List<ProgressiveMedia>?
)
