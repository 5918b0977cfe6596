package com.dratarel.agno.agnoplayer.data.model.media

import android.os.Parcelable

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

/**
 * Represents a progressive location along with its label, resolution
 * and source information.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class ProgressiveLocation(
    val label: String? = null,

    val height: Int? = null,

    val width: Int? = null,

    val sources: List<Source> = emptyList(),

    val src: String? = null
) : Parcelable
