/*
 * Converts SourceDetails to and from a JSON object with the keys stream_source_type, provider and
 * title, using Moshi. fromJson gathers each key into a local and builds the object only after
 * endObject. toJson writes the same three keys in a fixed order.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SourceDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SourceDetails>() {
  /**
   * selectName returns a position in this list, so the branches 0, 1 and 2 in fromJson must stay
   * in step with this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stream_source_type", "provider",
      "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "streamSourceType")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SourceDetails").append(')') }

  public override fun fromJson(reader: JsonReader): SourceDetails {
    var streamSourceType: String? = null
    var provider: String? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails here at once, but an absent key is only
        // caught after the loop. For example, {"provider":null} throws unexpectedNull, and {}
        // throws missingProperty for stream_source_type.
        0 -> streamSourceType = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("streamSourceType", "stream_source_type", reader)
        1 -> provider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider",
            "provider", reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Any key not in options, such as source_url from a subtype's JSON, is dropped rather
          // than rejected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SourceDetails(
        streamSourceType = streamSourceType ?: throw
            Util.missingProperty("streamSourceType", "stream_source_type", reader),
        provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
        title = title
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SourceDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stream_source_type")
    stringAdapter.toJson(writer, value_.streamSourceType)
    writer.name("provider")
    stringAdapter.toJson(writer, value_.provider)
    writer.name("title")
    // The title name is always written, and the writer's serializeNulls setting decides whether a
    // null title shows up or is left out.
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
