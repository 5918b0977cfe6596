/*
 * Converts CustomSourceDetails to and from a four-key JSON object with Moshi. fromJson gathers
 * values into locals while walking the object, then checks that stream_source_type and provider
 * arrived before building the model. title and source_url may be absent or null. toJson writes the
 * four keys in the same order as the options table.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CustomSourceDetailsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CustomSourceDetails>() {
  /**
   * selectName returns these positions: stream_source_type is 0 and source_url is 3, matching the
   * when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stream_source_type",
      "provider", "title", "source_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "streamSourceType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  public override fun toString(): String {
    // Capacity 41 equals 21 prefix characters, 19 for the class name and one closing parenthesis.
    val result = StringBuilder(41)
    result.append("GeneratedJsonAdapter(")
    result.append("CustomSourceDetails")
    result.append(')')
    return result.toString()
  }

  public override fun fromJson(reader: JsonReader): CustomSourceDetails {
    var streamSourceType: String? = null
    var provider: String? = null
    var title: String? = null
    var sourceUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails at once, and the error names both the
        // property and its JSON key.
        0 -> streamSourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "streamSourceType", "stream_source_type", reader)
        1 -> provider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider",
            "provider", reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        3 -> sourceUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be skipped; otherwise the next selectName call would
          // find a value where a name is expected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CustomSourceDetails(
        streamSourceType = streamSourceType ?: throw Util.missingProperty("streamSourceType",
            "stream_source_type", reader),
        provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
        title = title,
        sourceUrl = sourceUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CustomSourceDetails?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stream_source_type")
    stringAdapter.toJson(writer, value_.streamSourceType)
    writer.name("provider")
    stringAdapter.toJson(writer, value_.provider)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("source_url")
    nullableStringAdapter.toJson(writer, value_.sourceUrl)
    writer.endObject()
  }
}
