/*
 * Converts RemoteMediaLocation to and from a JSON object with "adaptive" and "progressive" keys.
 * fromJson loops over the names, with adaptive required and non-null and progressive allowed to be
 * null or absent. Unknown names are skipped. toJson always passes both fields to the writer.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RemoteMediaLocationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteMediaLocation>() {
  private val options: JsonReader.Options = JsonReader.Options.of("adaptive", "progressive")

  private val listOfRemoteMediaAdapter: JsonAdapter<List<RemoteMedia>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RemoteMedia::class.java),
      emptySet(), "adaptive")

  /**
   * This adapter is typed as nullable, so a JSON null for progressive reads back as null instead
   * of failing.
   */
  private val nullableListOfProgressiveMediaAdapter: JsonAdapter<List<ProgressiveMedia>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProgressiveMedia::class.java),
      emptySet(), "progressive")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RemoteMediaLocation").append(')') }

  override fun fromJson(reader: JsonReader): RemoteMediaLocation {
    var adaptive: List<RemoteMedia>? = null
    var progressive: List<ProgressiveMedia>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> adaptive = listOfRemoteMediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "adaptive", "adaptive", reader)
        // There is no null check here, so an absent key and an explicit null both leave
        // progressive null. A later duplicate key holding null replaces an earlier list.
        1 -> progressive = nullableListOfProgressiveMediaAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RemoteMediaLocation(
        adaptive = adaptive ?: throw Util.missingProperty("adaptive", "adaptive", reader),
        progressive = progressive
    )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteMediaLocation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adaptive")
    listOfRemoteMediaAdapter.toJson(writer, value_.adaptive)
    writer.name("progressive")
    // A null progressive is handed to the writer. With serializeNulls off, which is Moshi's
    // default, the writer drops both the name and the null.
    nullableListOfProgressiveMediaAdapter.toJson(writer, value_.progressive)
    writer.endObject()
  }
}
