/*
 * Immutable teaser settings read from JSON by a Moshi-generated adapter; all twelve properties,
 * including the autostart and preview flags and timings, are non-null and have no defaults.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class TeaserConfig(
  val brand: String,
  val layout: String,
  val interactionMode: String,
  val language: String,
  val autostartEnabled: Boolean,
  val autostartShowDelay: Int,
  val autostartCountdownDuration: Int,
  val previewEnabled: Boolean,
  val previewShowDelay: Int,
  val previewIsLoopedVideo: Boolean,
  val previewIsLoopedQueue: Boolean,
  val id: String,
)
