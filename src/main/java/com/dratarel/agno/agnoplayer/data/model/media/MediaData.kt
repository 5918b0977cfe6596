/*
 * A parcelable, JSON-mappable media record made of an id, an account, its metadata and its
 * location lists, all required.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class MediaData(val id: String, val account: String, val metadata: MediaMetaData, val locations: LocationData) : Parcelable
