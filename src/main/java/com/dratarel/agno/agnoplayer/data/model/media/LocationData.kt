/*
 * A parcelable, JSON-mappable pair of progressive and adaptive location lists. Both default to
 * empty lists, and only progressive may be null.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class LocationData(val progressive: List<ProgressiveLocation>? = emptyList(), val adaptive: List<Source> = emptyList()) :
    Parcelable
