/*
 * Holds descriptive metadata for a media item, which Moshi can decode from JSON through a
 * generated adapter and Android can pass between components as a Parcelable.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so JSON lacking any field still decodes: audioOnly falls back to
 * false and all other fields become null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class MediaMetaData(
    val audioOnly: Boolean = false,
    val categories: List<String>? = null,
    val dateCreated: String? = null,
    val dateCreatedUTC: String? = null,
    val datePublishEnd: String? = null,
    val datePublishStart: String? = null,
    val description: String? = null,
    val duration: Long? = null,
    val episodeName: String? = null,
    val keywords: List<String>? = null,
    val live: Boolean? = null,
    val poster: String? = null,
    val samVersion: String? = null,
    val seriesName: String? = null,
    val noAds:Boolean? = null,
    val title: String? = null
) : Parcelable
