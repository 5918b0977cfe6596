/*
 * Converts CustomLiveSourceDetails to and from a JSON object with Moshi, mapping snake_case keys
 * to the model's properties. fromJson collects each key's value into a local variable and builds
 * the object only after the whole JSON object is read, so keys may arrive in any order. toJson
 * writes all ten keys in one fixed order. The options table, the when branches and the written
 * names must stay aligned, because selectName returns a position in that table.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CustomLiveSourceDetailsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CustomLiveSourceDetails>() {
  /**
   * Positions in this table are the branch numbers in fromJson; for example "title" is at index 7,
   * so inserting a key before it shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("stream_source_type",
      "provider", "is_live", "poster", "live_offline_message", "livestream_id", "poster_timestamp",
      "title", "source_url", "resolve_url")

  /**
   * Shared by the three required string properties streamSourceType, provider and livestreamId, so
   * fromJson rejects a JSON null for any of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "streamSourceType")

  /**
   * Reads is_live as a primitive boolean, so a JSON null there makes fromJson throw rather than
   * store null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isLive")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "poster")

  public override fun toString(): String {
    // Capacity 45 is the exact result length: 21 characters of prefix, 23 for the class name and
    // one for the closing parenthesis.
    val result = StringBuilder(45)
    result.append("GeneratedJsonAdapter(")
    result.append("CustomLiveSourceDetails")
    result.append(')')
    return result.toString()
  }

  public override fun fromJson(reader: JsonReader): CustomLiveSourceDetails {
    var streamSourceType: String? = null
    var provider: String? = null
    var isLive: Boolean? = null
    var poster: String? = null
    var liveOfflineMessage: String? = null
    var livestreamId: String? = null
    var posterTimestamp: String? = null
    var title: String? = null
    var sourceUrl: String? = null
    var resolveUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value wins, because each branch simply overwrites its
      // local.
      when (reader.selectName(options)) {
        0 -> streamSourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "streamSourceType", "stream_source_type", reader)
        1 -> provider = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("provider",
            "provider", reader)
        2 -> isLive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLive",
            "is_live", reader)
        // Optional fields accept either a missing key or an explicit JSON null, and both leave the
        // property null.
        3 -> poster = nullableStringAdapter.fromJson(reader)
        4 -> liveOfflineMessage = nullableStringAdapter.fromJson(reader)
        5 -> livestreamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "livestreamId", "livestream_id", reader)
        6 -> posterTimestamp = nullableStringAdapter.fromJson(reader)
        7 -> title = nullableStringAdapter.fromJson(reader)
        8 -> sourceUrl = nullableStringAdapter.fromJson(reader)
        9 -> resolveUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required local that is still null here means its key never appeared in the input, so Moshi
    // reports it as missing rather than as null.
    return CustomLiveSourceDetails(
        streamSourceType = streamSourceType ?: throw Util.missingProperty("streamSourceType",
            "stream_source_type", reader),
        provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
        isLive = isLive ?: throw Util.missingProperty("isLive", "is_live", reader),
        poster = poster,
        liveOfflineMessage = liveOfflineMessage,
        livestreamId = livestreamId ?: throw Util.missingProperty("livestreamId", "livestream_id",
            reader),
        posterTimestamp = posterTimestamp,
        title = title,
        sourceUrl = sourceUrl,
        resolveUrl = resolveUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CustomLiveSourceDetails?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stream_source_type")
    stringAdapter.toJson(writer, value_.streamSourceType)
    writer.name("provider")
    stringAdapter.toJson(writer, value_.provider)
    writer.name("is_live")
    booleanAdapter.toJson(writer, value_.isLive)
    writer.name("poster")
    // A null optional value still goes through the nullable adapter, so whether its key appears
    // depends on the writer's null-serialization setting.
    nullableStringAdapter.toJson(writer, value_.poster)
    writer.name("live_offline_message")
    nullableStringAdapter.toJson(writer, value_.liveOfflineMessage)
    writer.name("livestream_id")
    stringAdapter.toJson(writer, value_.livestreamId)
    writer.name("poster_timestamp")
    nullableStringAdapter.toJson(writer, value_.posterTimestamp)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("source_url")
    nullableStringAdapter.toJson(writer, value_.sourceUrl)
    writer.name("resolve_url")
    nullableStringAdapter.toJson(writer, value_.resolveUrl)
    writer.endObject()
  }
}
