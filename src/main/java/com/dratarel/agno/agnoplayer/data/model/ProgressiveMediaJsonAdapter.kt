/*
 * Converts ProgressiveMedia to and from a JSON object with "label" and "sources" keys. fromJson
 * gathers the fields in any order into nullable locals and skips unknown names. It builds the
 * object only after endObject, so an absent key is reported there. toJson writes both fields in a
 * fixed order.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProgressiveMediaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProgressiveMedia>() {
  /**
   * The order here sets the selectName results: 0 is label and 1 is sources.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label",
      "sources")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "label")

  private val listOfRemoteMediaAdapter: JsonAdapter<List<RemoteMedia>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RemoteMedia::class.java),
      emptySet(), "sources")

  /**
   * A capacity of 38 is exactly the length of "GeneratedJsonAdapter(ProgressiveMedia)".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProgressiveMedia").append(')') }

  override fun fromJson(reader: JsonReader): ProgressiveMedia {
    var label: String? = null
    var sources: List<RemoteMedia>? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value, so the last one wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull at once, while an absent key is caught later
        // by missingProperty.
        0 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label",
            "label", reader)
        1 -> sources = listOfRemoteMediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "sources", "sources", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the whole value, nested arrays or objects included, so the loop resumes at
          // the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProgressiveMedia(
        label = label ?: throw Util.missingProperty("label", "label", reader),
        sources = sources ?: throw Util.missingProperty("sources", "sources", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProgressiveMedia?) {
    // Null is rejected; wrapping this adapter with nullSafe() makes it write JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("sources")
    listOfRemoteMediaAdapter.toJson(writer, value_.sources)
    writer.endObject()
  }
}
