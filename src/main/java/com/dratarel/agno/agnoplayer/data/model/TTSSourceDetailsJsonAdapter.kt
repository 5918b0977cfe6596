/*
 * Converts TTSSourceDetails to and from a flat JSON object with six keys. Two of them,
 * stream_source_type and provider, are required non-null strings. The other four are optional.
 * fromJson fills one local per key while it walks the object, skips unknown keys, and checks the
 * required ones only after endObject. toJson writes all six names in a fixed order.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TTSSourceDetailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TTSSourceDetails>() {
  /**
   * selectName returns a position in this list, so the branches 0 to 5 below depend on this exact
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stream_source_type", "provider",
      "title", "source_url", "resolve_url", "auth_token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "streamSourceType")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TTSSourceDetails").append(')') }

  public override fun fromJson(reader: JsonReader): TTSSourceDetails {
    var streamSourceType: String? = null
    var provider: String? = null
    var title: String? = null
    var sourceUrl: String? = null
    var resolveUrl: String? = null
    var authToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Each key only reassigns its local, so when a key appears twice the last value wins.
      when (reader.selectName(options)) {
        0 -> streamSourceType = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("streamSourceType", "stream_source_type", reader)
        1 -> provider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider",
            "provider", reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        // For these optional keys, null and absence end the same way: the local stays null and no
        // error is raised.
        3 -> sourceUrl = nullableStringAdapter.fromJson(reader)
        4 -> resolveUrl = nullableStringAdapter.fromJson(reader)
        5 -> authToken = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TTSSourceDetails(
        streamSourceType = streamSourceType ?: throw
            Util.missingProperty("streamSourceType", "stream_source_type", reader),
        provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
        title = title,
        sourceUrl = sourceUrl,
        resolveUrl = resolveUrl,
        authToken = authToken
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TTSSourceDetails?) {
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
    writer.name("resolve_url")
    nullableStringAdapter.toJson(writer, value_.resolveUrl)
    // All six names are written even when values are null, and the writer's serializeNulls setting
    // decides whether null entries appear in the output.
    writer.name("auth_token")
    nullableStringAdapter.toJson(writer, value_.authToken)
    writer.endObject()
  }
}
