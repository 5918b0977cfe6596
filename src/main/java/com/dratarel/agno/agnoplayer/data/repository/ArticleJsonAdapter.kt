/*
 * Converts Article to and from JSON by streaming field by field. Each value is delegated to a
 * Moshi adapter for its type, fetched once at construction. Reading matches each name against a
 * fixed option list by index, so the option order must stay in step with the when branches in
 * fromJson. Writing emits all nine fields in that same order.
 */
package com.dratarel.agno.agnoplayer.data.repository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class ArticleJsonAdapter(moshi: Moshi) : JsonAdapter<Article>() {
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Article").append(')') }

  /**
   * Index 0 is "id" through index 8 "audio". Reordering this list without updating the when
   * branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "externalId", "title",
      "text", "added", "status", "url", "isRaw", "audio")

  /**
   * The non-null String adapter is used only for id; every other text field shares
   * nullableStringAdapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "externalId")

  /**
   * javaObjectType gives the boxed Long, so a JSON null can decode to null instead of failing as a
   * primitive.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "added")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRaw")

  override fun fromJson(reader: JsonReader): Article {
    var id: String? = null
    var externalId: String? = null
    var title: String? = null
    var text: String? = null
    var added: Long? = null
    var status: String? = null
    var url: String? = null
    var isRaw: Boolean? = null
    var audio: String? = null
    reader.beginObject()
    // If a name appears twice, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for id fails here; an id that is absent altogether is caught after
        // the object ends.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> externalId = nullableStringAdapter.fromJson(reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        3 -> text = nullableStringAdapter.fromJson(reader)
        4 -> added = nullableLongAdapter.fromJson(reader)
        5 -> status = nullableStringAdapter.fromJson(reader)
        6 -> url = nullableStringAdapter.fromJson(reader)
        7 -> isRaw = nullableBooleanAdapter.fromJson(reader)
        8 -> audio = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing id raises missingProperty, so every Article built here has one.
    return Article(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        externalId = externalId,
        title = title,
        text = text,
        added = added,
        status = status,
        url = url,
        isRaw = isRaw,
        audio = audio
    )
  }

  /**
   * Whether the null fields written below appear in the output depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Article?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("externalId")
    nullableStringAdapter.toJson(writer, value_.externalId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("added")
    nullableLongAdapter.toJson(writer, value_.added)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("isRaw")
    nullableBooleanAdapter.toJson(writer, value_.isRaw)
    writer.name("audio")
    nullableStringAdapter.toJson(writer, value_.audio)
    writer.endObject()
  }
}
