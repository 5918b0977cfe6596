/*
 * Reads and writes BrandInputData as a JSON object with the keys "brand", "platform" and "type".
 * fromJson stores each recognised key in a local variable and skips any other key along with its
 * value. After the object ends, it builds the data class and requires a brand. toJson writes the
 * keys in that same order and passes a null platform or type to the nullable adapter.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "DEPRECATION", "UNCHECKED_CAST", "ClassName", "REDUNDANT_PROJECTION",
  "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class BrandInputDataJsonAdapter(moshi: Moshi) : JsonAdapter<BrandInputData>() {
  /**
   * Index 0 is brand, 1 is platform and 2 is type, matching the when branches in fromJson, so the
   * order matters.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("brand", "platform", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "brand")

  /**
   * Both platform and type use this one adapter because they share the nullable String type.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "platform")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("BrandInputData").append(')') }

  public override fun fromJson(reader: JsonReader): BrandInputData {
    var brand: String? = null
    var platform: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for brand throws immediately instead of being stored.
        0 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand",
            reader)
        1 -> platform = nullableStringAdapter.fromJson(reader)
        2 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the brand key never appeared in the object, this throws a missing-property error.
    return BrandInputData(
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
        platform = platform,
        type = type
    )
  }

  public override fun toJson(writer: JsonWriter, value: BrandInputData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("brand")
    stringAdapter.toJson(writer, value.brand)
    writer.name("platform")
    nullableStringAdapter.toJson(writer, value.platform)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
