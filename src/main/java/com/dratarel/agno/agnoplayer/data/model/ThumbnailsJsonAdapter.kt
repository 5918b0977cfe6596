/*
 * Converts Thumbnails to and from a JSON object with a single key. fromJson cannot fail on a
 * missing or null imageurl because the only field is nullable. Other keys are skipped, so {} and
 * {"w":1} both give Thumbnails(null).
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ThumbnailsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Thumbnails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("imageurl")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "imageUrl")

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Thumbnails").append(')') }

  public override fun fromJson(reader: JsonReader): Thumbnails {
    var imageUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> imageUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Thumbnails(
        imageUrl = imageUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Thumbnails?) {
    // Only a null Thumbnails itself is refused here, while a null imageUrl is written normally.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imageurl")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.endObject()
  }
}
