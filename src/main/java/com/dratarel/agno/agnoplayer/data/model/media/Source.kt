/*
 * One media source with a required type and src and an optional originalSrc that defaults to null;
 * it is Moshi-serializable and Parcelable.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
public data class Source(
  val type: String,
  val src: String,
  val originalSrc: String? = null,
) : Parcelable
