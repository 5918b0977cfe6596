/*
 * Maps PlayerItemMetadata to and from a JSON object with key, label and value strings, all three
 * required. One string adapter serves every field. fromJson collects values by their options index
 * in any order, skips unknown keys and builds the object after endObject; toJson writes the three
 * keys in fixed order.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayerItemMetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerItemMetadata>() {

    /**
     * Indexes 0, 1 and 2 here match the selectName branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "label", "value")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "key")

    override fun toString(): String = "GeneratedJsonAdapter(PlayerItemMetadata)"

    override fun fromJson(reader: JsonReader): PlayerItemMetadata {
        var key: String? = null
        var label: String? = null
        var value: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> key = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("key", "key", reader)
                1 -> label = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("label", "label", reader)
                // Error messages name this property value__ while the JSON key is value.
                2 -> value = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // {"key":"k","label":"L"} throws here on value, because the loop only catches keys that
        // are present with a null value.
        return PlayerItemMetadata(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            label = label ?: throw Util.missingProperty("label", "label", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayerItemMetadata?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
