/*
 * Converts Source to and from a JSON object with the keys type, src and originalSrc. fromJson
 * requires type and src, and lets originalSrc be absent or null. Only originalSrc is tracked in
 * the mask, since it alone has a default. If originalSrc was seen, Source is built directly;
 * otherwise the Kotlin defaults constructor, found once by reflection and cached, is used. toJson
 * writes all three keys.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SourceJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Source>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "src", "originalSrc")

  /**
   * Used for both type and src, each of which must be a non-null string.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "originalSrc")

  @Volatile
  private var constructorRef: Constructor<Source>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Source)"

  override fun fromJson(reader: JsonReader): Source {
    var type: String? = null
    var src: String? = null
    var originalSrc: String? = null
    // Only bit 2, for originalSrc, is ever cleared; the presence of type and src is checked
    // separately.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for type throws unexpectedNull, while a missing key is caught after
          // the loop by missingProperty.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        1 -> {
          src = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("src", "src", reader)
        }
        2 -> {
          originalSrc = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffb is -1 with bit 2 clear, meaning originalSrc was present. Example:
    // {"type":"t","src":"s"} leaves the mask at -1, so the constructor below receives mask -1 and
    // originalSrc takes its default of null.
    if (mask == 0xfffffffb.toInt()) {
      return Source(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        src = src ?: throw Util.missingProperty("src", "src", reader),
        originalSrc = originalSrc,
      )
    } else {
      val localConstructor: Constructor<Source> = this.constructorRef ?:
          Source::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          type ?: throw Util.missingProperty("type", "type", reader),
          src ?: throw Util.missingProperty("src", "src", reader),
          originalSrc,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Source?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("src")
    stringAdapter.toJson(writer, value_.src)
    writer.name("originalSrc")
    nullableStringAdapter.toJson(writer, value_.originalSrc)
    writer.endObject()
  }
}
