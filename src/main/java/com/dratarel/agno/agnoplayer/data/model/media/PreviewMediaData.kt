/*
 * Preview media record that Moshi decodes from JSON and that is passed between Android components
 * as a Parcelable; all five fields are non-null.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class PreviewMediaData(
    val id: String,
    val account: String,
    val poster: String,
    val previewvideo: PreviewVideo,
    val locations: LocationData
):Parcelable
