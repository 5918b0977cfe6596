/*
 * Wraps the list of NEPMediaAsset values that Moshi reads from a JSON items array.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.dratarel.agno.agnoplayer.data.repository.NEPMediaAsset
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NEPMediaResult(
    val items: List<NEPMediaAsset>
)
