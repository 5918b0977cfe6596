/*
 * Holds a preview video's status and URL, both required strings, parcelable and
 * Moshi-serializable.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class PreviewVideo(
        val status: String,
        val url: String
) : Parcelable
