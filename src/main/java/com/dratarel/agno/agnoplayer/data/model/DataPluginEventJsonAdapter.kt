/*
 * Converts DataPluginEvent to and from JSON with Moshi, using the property names eventType and
 * metadata unchanged as keys. The nested metadata object goes to whatever adapter the Moshi
 * instance supplies for MediaMetaData, so its format is defined there. eventType is required,
 * while metadata may be absent or null.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.dratarel.agno.agnoplayer.data.model.media.MediaMetaData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DataPluginEventJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DataPluginEvent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("eventType", "metadata")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eventType")

  private val nullableMediaMetaDataAdapter: JsonAdapter<MediaMetaData?> =
      moshi.adapter(MediaMetaData::class.java, emptySet(), "metadata")

  public override fun toString(): String {
    // Capacity 37 matches 21 prefix characters, 15 for the class name and one for the closing
    // parenthesis.
    val result = StringBuilder(37)
    result.append("GeneratedJsonAdapter(")
    result.append("DataPluginEvent")
    result.append(')')
    return result.toString()
  }

  public override fun fromJson(reader: JsonReader): DataPluginEvent {
    var eventType: String? = null
    var metadata: MediaMetaData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> eventType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventType",
            "eventType", reader)
        1 -> metadata = nullableMediaMetaDataAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing eventType throws here, after the whole object has been read; an explicit null has
    // already thrown inside the loop.
    return DataPluginEvent(
        eventType = eventType ?: throw Util.missingProperty("eventType", "eventType", reader),
        metadata = metadata
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DataPluginEvent?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eventType")
    stringAdapter.toJson(writer, value_.eventType)
    writer.name("metadata")
    // A null metadata is written through the nullable adapter rather than skipped here.
    nullableMediaMetaDataAdapter.toJson(writer, value_.metadata)
    writer.endObject()
  }
}
