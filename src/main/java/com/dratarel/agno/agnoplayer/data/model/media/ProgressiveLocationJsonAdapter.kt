/*
 * Reads and writes ProgressiveLocation as a JSON object with the keys label, height, width,
 * sources and src, and hands each value to an adapter obtained from Moshi. fromJson collects the
 * values into locals and clears one mask bit for each key it sees. If all five keys were seen, it
 * calls the constructor directly. Otherwise it passes the mask to the Kotlin defaults constructor,
 * which is looked up once by reflection and cached. toJson writes all five keys back in a fixed
 * order.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ProgressiveLocationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProgressiveLocation>() {
  /**
   * selectName returns an index into this list, so the order here must match the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "height", "width",
      "sources", "src")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  /**
   * Shared by height and width.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "height")

  private val listOfSourceAdapter: JsonAdapter<List<Source>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Source::class.java), emptySet(),
      "sources")

  @Volatile
  private var constructorRef: Constructor<ProgressiveLocation>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ProgressiveLocation)"

  override fun fromJson(reader: JsonReader): ProgressiveLocation {
    var label: String? = null
    var height: Int? = null
    var width: Int? = null
    var sources: List<Source>? = null
    var src: String? = null
    // Every bit starts set, and bit n is cleared when the key at index n appears, so a key given
    // as an explicit null still counts as present.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          label = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          height = nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          width = nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          // An explicit JSON null for sources throws here, but an absent key leaves bit 3 set and
          // goes through the defaults path.
          sources = listOfSourceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sources",
              "sources", reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          src = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with its low five bits clear, which happens only when all five keys were
    // read. Example: JSON without src leaves bit 4 set, giving 0xfffffff0, so the reflective path
    // runs instead.
    if (mask == 0xffffffe0.toInt()) {
      // The cast is unchecked, but sources is non-null here because bit 3 is cleared only after a
      // non-null read.
      @Suppress("UNCHECKED_CAST")
      return ProgressiveLocation(
        label = label,
        height = height,
        width = width,
        sources = sources as List<Source>,
        src = src,
      )
    } else {
      // The parameters are the five properties, the mask whose set bits select declared defaults,
      // and the marker. Concurrent first calls may each do the lookup, and either result may be
      // the one kept.
      val localConstructor: Constructor<ProgressiveLocation> = this.constructorRef ?:
          ProgressiveLocation::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType,
          List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          label,
          height,
          width,
          sources,
          src,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProgressiveLocation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value_.height)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value_.width)
    writer.name("sources")
    listOfSourceAdapter.toJson(writer, value_.sources)
    writer.name("src")
    nullableStringAdapter.toJson(writer, value_.src)
    writer.endObject()
  }
}
