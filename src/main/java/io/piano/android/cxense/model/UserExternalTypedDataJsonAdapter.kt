/*
 * Converts UserExternalTypedData to and from a JSON object with the keys "type", "id" and
 * "profile", where "profile" holds a list of ExternalTypedItem. Reading matches each key against a
 * fixed option table, delegates known values to a String or list adapter taken from the Moshi
 * instance, and skips unknown keys. Problems with the input are gathered as messages: explicit
 * nulls while reading, absent keys after the object closes. Any message aborts the read with one
 * JsonDataException. Writing emits the three keys in fixed order and rejects a null value.
 */
package io.piano.android.cxense.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UserExternalTypedDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserExternalTypedData>() {
  /**
   * The when branches in fromJson depend on this order: 0 is type, 1 is id, 2 is "profile", which
   * feeds items.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "profile")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val listOfNullableEAdapter: JsonAdapter<List<ExternalTypedItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ExternalTypedItem::class.java),
      emptySet(), "items")

  override fun fromJson(reader: JsonReader): UserExternalTypedData? {
    var _errors: Set<String?> = emptySet()
    reader.beginObject()
    var type: String? = null
    var id: String? = null
    var items: List<ExternalTypedItem>? = null
    // Set when an explicit null was already reported, so it is not also reported as missing
    var _typeNull = false
    var _idNull = false
    var _itemsNull = false
    while (reader.hasNext()) {
      // Unknown keys return -1; both the name and the value are skipped so that the reader stays
      // positioned on the next key.
      val _result: Int = reader.selectName(options)
      when (_result) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          val _temp: String? = stringAdapter.fromJson(reader)
          if (_temp == null) {
            // Recording instead of throwing lets a single exception list the problems with all
            // three fields.
            _errors = _errors + Util.unexpectedNull("type", "type", reader).message
            _typeNull = true
          } else {
            type = _temp
          }

        }
        1 -> {
          val _temp: String? = stringAdapter.fromJson(reader)
          if (_temp == null) {
            _errors = _errors + Util.unexpectedNull("id", "id", reader).message
            _idNull = true
          } else {
            id = _temp
          }

        }
        2 -> {
          val _temp: List<ExternalTypedItem>? = listOfNullableEAdapter.fromJson(reader)
          if (_temp == null) {
            _errors = _errors + Util.unexpectedNull("items", "profile", reader).message
            _itemsNull = true
          } else {
            items = _temp
          }

        }
      }
    }
    reader.endObject()
    // Example: {"type":"t"} produces missing-property messages for id and items;
    // {"type":"t","profile":null} produces one for id and an unexpected-null message for items.
    if (!_typeNull && type == null) {
      _errors = _errors + Util.missingProperty("type", "type", reader).message
    }
    if (!_idNull && id == null) {
      _errors = _errors + Util.missingProperty("id", "id", reader).message
    }
    if (!_itemsNull && items == null) {
      _errors = _errors + Util.missingProperty("items", "profile", reader).message
    }
    // Messages are deduplicated by the Set and joined with newlines into a single exception.
    if (_errors.isNotEmpty()) {
      throw JsonDataException(_errors.joinToString("\n"))
    }
    // Safe to assert non-null here, since any null field has already caused a throw above.
    return UserExternalTypedData(
        type = type!!,
        id = id!!,
        items = items!!
        )
  }

  override fun toJson(writer: JsonWriter, value: UserExternalTypedData?) {
    if (value == null) {
      // A null value is refused outright; nullSafe is the stated way to allow writing nulls.
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("profile")
    // The key is "profile", matching what fromJson reads, not the property name items.
    listOfNullableEAdapter.toJson(writer, value.items)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("UserExternalTypedData").append(')')
    }
}
