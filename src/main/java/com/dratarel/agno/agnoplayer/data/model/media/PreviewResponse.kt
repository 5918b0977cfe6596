/*
 * Wraps the list of preview media items, readable by Moshi and passable in Android Parcels.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class PreviewResponse(
    val items: List<PreviewMediaData>
) : Parcelable
