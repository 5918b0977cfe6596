/*
 * Converts BotTalkMediaResult to and from a JSON object with the keys "result", "article" and
 * "message" using Moshi. fromJson reads each recognised key into a local variable, skips unknown
 * keys, and then builds the object, requiring "result". toJson writes the three keys in a fixed
 * order.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.dratarel.agno.agnoplayer.data.repository.Article
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "DEPRECATION", "UNCHECKED_CAST", "ClassName", "REDUNDANT_PROJECTION",
  "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class BotTalkMediaResultJsonAdapter(moshi: Moshi) : JsonAdapter<BotTalkMediaResult>() {
  /**
   * The option indexes 0, 1 and 2 match the when branches in fromJson, so the order of these names
   * must stay in step with them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("result", "article", "message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "result")

  private val nullableArticleAdapter: JsonAdapter<Article?> =
      moshi.adapter<Article?>(Article::class.java, emptySet(), "article")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "message")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("BotTalkMediaResult").append(')') }

  public override fun fromJson(reader: JsonReader): BotTalkMediaResult {
    var result: String? = null
    var article: Article? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for "result" fails at this point with an unexpected-null error
        // that names the key, rather than being stored.
        0 -> result = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result",
            "result", reader)
        1 -> article = nullableArticleAdapter.fromJson(reader)
        2 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next key, so unknown
          // fields never end the loop early.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A "result" key that never appeared throws a missing-property error, while an absent
    // "article" or "message" simply stays null.
    return BotTalkMediaResult(
        result = result ?: throw Util.missingProperty("result", "result", reader),
        article = article,
        message = message
    )
  }

  public override fun toJson(writer: JsonWriter, value: BotTalkMediaResult?) {
    // Null values are rejected here, so callers that need to write null must wrap this adapter
    // with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    stringAdapter.toJson(writer, value.result)
    writer.name("article")
    nullableArticleAdapter.toJson(writer, value.article)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
