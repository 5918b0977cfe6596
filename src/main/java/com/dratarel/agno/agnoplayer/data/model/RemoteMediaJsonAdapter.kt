/*
 * Converts RemoteMedia to and from a JSON object with "type" and "src" string keys. fromJson reads
 * the keys in any order and skips names it does not know. It requires both keys to be present and
 * non-null, and it throws otherwise. toJson writes type and then src.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteMediaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RemoteMedia>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "src")

  /**
   * Both fields are Strings, so this single adapter serves type as well as src.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "type")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("RemoteMedia").append(')') }

  override fun fromJson(reader: JsonReader): RemoteMedia {
    var type: String? = null
    var src: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws here, whereas a key that never appears throws missingProperty after
        // the object ends.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> src = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the value of an unknown name, whatever its shape, so extra server fields do not
          // break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RemoteMedia(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        src = src ?: throw Util.missingProperty("src", "src", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RemoteMedia?) {
    // Rejects a null RemoteMedia; use nullSafe() to emit JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("src")
    stringAdapter.toJson(writer, value_.src)
    writer.endObject()
  }
}
