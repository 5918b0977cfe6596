/*
 * Converts UserExternalDataResponse to and from a JSON object whose only known key is "data".
 * Reading passes that key's value to a list adapter for UserExternalData obtained from the same
 * Moshi instance, and skips any other key. A bit mask records whether "data" appeared, which
 * decides between passing items to the constructor and keeping its default empty list. Writing
 * always emits "data".
 */
package io.piano.android.cxense.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UserExternalDataResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserExternalDataResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val listOfNullableEAdapter: JsonAdapter<List<UserExternalData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserExternalData::class.java),
      emptySet(), "items")

  override fun fromJson(reader: JsonReader): UserExternalDataResponse? {
    var _errors: Set<String?> = emptySet()
    reader.beginObject()
    var items: List<UserExternalData>? = null
    // Bit 0 is cleared once "data" was read; otherwise the default value is used
    var _mask0: Int = -1
    while (reader.hasNext()) {
      val _result: Int = reader.selectName(options)
      when (_result) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          val _temp: List<UserExternalData>? = listOfNullableEAdapter.fromJson(reader)
          // An explicit null is an error, not a fallback to the default; the mask bit is still
          // cleared, but the check after endObject throws first.
          if (_temp == null) {
            _errors = _errors + Util.unexpectedNull("items", "data", reader).message
          } else {
            items = _temp
          }
          _mask0 = _mask0 and 0x1.inv()

        }
      }
    }
    reader.endObject()
    if (_errors.isNotEmpty()) {
      throw JsonDataException(_errors.joinToString("\n"))
    }
    // Clearing bit 0 of -1 gives -2, so -2 means "data" was read. Example: {"data":[]} gives -2
    // and an empty list taken from the input, while {} keeps -1 and uses the default.
    return if (_mask0 == -2) {
      UserExternalDataResponse(
          items = items!!
          )
    } else {
      UserExternalDataResponse()
    }
  }

  override fun toJson(writer: JsonWriter, value: UserExternalDataResponse?) {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfNullableEAdapter.toJson(writer, value.items)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("UserExternalDataResponse").append(')')
    }
}
