/*
 * Maps a TeaserConfig to and from a JSON object with Moshi, field by field. fromJson reads keys in
 * any order into nullable locals, one per property, then builds the TeaserConfig only after the
 * object is closed. A present key with a JSON null fails at once through unexpectedNull, while an
 * absent key fails after the whole object is read through missingProperty. toJson writes all
 * twelve keys in one fixed order. Three shared adapters for String, Boolean and Int do all value
 * conversion for both directions.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TeaserConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TeaserConfig>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the numbered
   * branches in fromJson, for example "id" at index 11.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("brand", "layout",
      "interactionMode", "language", "autostartEnabled", "autostartShowDelay",
      "autostartCountdownDuration", "previewEnabled", "previewShowDelay", "previewIsLoopedVideo",
      "previewIsLoopedQueue", "id")

  /**
   * This one adapter is reused for every string field, not only brand.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "brand")

  /**
   * This adapter serves all four boolean fields.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "autostartEnabled")

  /**
   * This adapter serves all three integer fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "autostartShowDelay")

  /**
   * The capacity 34 is the exact length of "GeneratedJsonAdapter(TeaserConfig)": 21 + 12 + 1
   * characters.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TeaserConfig").append(')') }

  /**
   * Each local stays null until its key is read, so null marks a missing key. If a key appears
   * twice, the later value overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): TeaserConfig {
    var brand: String? = null
    var layout: String? = null
    var interactionMode: String? = null
    var language: String? = null
    var autostartEnabled: Boolean? = null
    var autostartShowDelay: Int? = null
    var autostartCountdownDuration: Int? = null
    var previewEnabled: Boolean? = null
    var previewShowDelay: Int? = null
    var previewIsLoopedVideo: Boolean? = null
    var previewIsLoopedQueue: Boolean? = null
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unlisted key gives -1, and the matching branch skips it.
      when (reader.selectName(options)) {
        0 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand",
            reader)
        1 -> layout = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layout",
            "layout", reader)
        2 -> interactionMode = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("interactionMode", "interactionMode", reader)
        3 -> language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
            "language", reader)
        4 -> autostartEnabled = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("autostartEnabled", "autostartEnabled", reader)
        5 -> autostartShowDelay = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("autostartShowDelay", "autostartShowDelay", reader)
        6 -> autostartCountdownDuration = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("autostartCountdownDuration", "autostartCountdownDuration",
                reader)
        7 -> previewEnabled = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("previewEnabled", "previewEnabled", reader)
        8 -> previewShowDelay = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("previewShowDelay", "previewShowDelay", reader)
        9 -> previewIsLoopedVideo = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("previewIsLoopedVideo", "previewIsLoopedVideo", reader)
        10 -> previewIsLoopedQueue = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("previewIsLoopedQueue", "previewIsLoopedQueue", reader)
        11 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name, or the next selectName would meet a
          // value instead of a name.
          reader.skipValue()
        }
      }
    }
    // The reader must pass the closing brace before any missing-field check can throw, so a
    // successful call leaves the reader just past this object.
    reader.endObject()
    // A null left in any local here means its key never appeared, and the first such field in this
    // list is the one reported.
    return TeaserConfig(
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
        layout = layout ?: throw Util.missingProperty("layout", "layout", reader),
        interactionMode = interactionMode ?: throw Util.missingProperty("interactionMode",
            "interactionMode", reader),
        language = language ?: throw Util.missingProperty("language", "language", reader),
        autostartEnabled = autostartEnabled ?: throw Util.missingProperty("autostartEnabled",
            "autostartEnabled", reader),
        autostartShowDelay = autostartShowDelay ?: throw Util.missingProperty("autostartShowDelay",
            "autostartShowDelay", reader),
        autostartCountdownDuration = autostartCountdownDuration ?:
            throw Util.missingProperty("autostartCountdownDuration", "autostartCountdownDuration",
                reader),
        previewEnabled = previewEnabled ?: throw Util.missingProperty("previewEnabled",
            "previewEnabled", reader),
        previewShowDelay = previewShowDelay ?: throw Util.missingProperty("previewShowDelay",
            "previewShowDelay", reader),
        previewIsLoopedVideo = previewIsLoopedVideo ?:
            throw Util.missingProperty("previewIsLoopedVideo", "previewIsLoopedVideo", reader),
        previewIsLoopedQueue = previewIsLoopedQueue ?:
            throw Util.missingProperty("previewIsLoopedQueue", "previewIsLoopedQueue", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  /**
   * Only non-null values are accepted, and a caller that needs to write null must wrap this
   * adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value: TeaserConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("brand")
    stringAdapter.toJson(writer, value.brand)
    writer.name("layout")
    stringAdapter.toJson(writer, value.layout)
    writer.name("interactionMode")
    stringAdapter.toJson(writer, value.interactionMode)
    writer.name("language")
    stringAdapter.toJson(writer, value.language)
    writer.name("autostartEnabled")
    booleanAdapter.toJson(writer, value.autostartEnabled)
    writer.name("autostartShowDelay")
    intAdapter.toJson(writer, value.autostartShowDelay)
    writer.name("autostartCountdownDuration")
    intAdapter.toJson(writer, value.autostartCountdownDuration)
    writer.name("previewEnabled")
    booleanAdapter.toJson(writer, value.previewEnabled)
    writer.name("previewShowDelay")
    intAdapter.toJson(writer, value.previewShowDelay)
    writer.name("previewIsLoopedVideo")
    booleanAdapter.toJson(writer, value.previewIsLoopedVideo)
    writer.name("previewIsLoopedQueue")
    booleanAdapter.toJson(writer, value.previewIsLoopedQueue)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.endObject()
  }
}
