/*
 * Reads and writes DataPluginRequestBody as a JSON object through Moshi. Both field adapters are
 * built once in the constructor. One String adapter handles the five optional string fields, and a
 * DataPluginEvent adapter handles event. fromJson matches each key to a field by its index in
 * options, keeps the last value for a repeated key, skips unknown keys, and builds the object only
 * after endObject. toJson writes the six fields in a fixed order.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DataPluginRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DataPluginRequestBody>() {

    /**
     * selectName returns each name's position in this list, and the when branches in fromJson
     * depend on it, so reordering these names without renumbering the branches would put values
     * into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "organization",
        "publisher",
        "platform",
        "type",
        "brand",
        "event"
    )
    /**
     * This one adapter serves all five string fields, though it is requested under the
     * organization name.
     */
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java,
        emptySet(), "organization")
    private val dataPluginEventAdapter = moshi.adapter<DataPluginEvent>(DataPluginEvent::class.java,
        emptySet(), "event")

    /**
     * The capacity of 43 is the length of GeneratedJsonAdapter(DataPluginRequestBody): 21 + 21 + 1
     * characters.
     */
    override fun toString(): String {
        return StringBuilder(43).append("GeneratedJsonAdapter(").append("DataPluginRequestBody").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): DataPluginRequestBody {
        var organization: String? = null
        var publisher: String? = null
        var platform: String? = null
        var type: String? = null
        var brand: String? = null
        var event: DataPluginEvent? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> organization = nullableStringAdapter.fromJson(reader)
                1 -> publisher = nullableStringAdapter.fromJson(reader)
                2 -> platform = nullableStringAdapter.fromJson(reader)
                3 -> type = nullableStringAdapter.fromJson(reader)
                4 -> brand = nullableStringAdapter.fromJson(reader)
                // An explicit null for event throws here, but an absent event is caught only after
                // the loop, so the two cases raise different errors.
                5 -> event = dataPluginEventAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, so a nested object or array under an
                    // unknown key is passed over without being parsed.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A string field whose key was absent stays null; event must have been read, otherwise
        // missingProperty throws.
        return DataPluginRequestBody(
            organization = organization,
            publisher = publisher,
            platform = platform,
            type = type,
            brand = brand,
            event = event ?: throw Util.missingProperty("event", "event", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DataPluginRequestBody?) {
        if (value_ == null) {
            // A null top-level value is rejected rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null strings go to the writer as null, and the writer's serializeNulls setting decides
        // whether such a field appears or is dropped.
        writer.name("organization")
        nullableStringAdapter.toJson(writer, value_.organization)
        writer.name("publisher")
        nullableStringAdapter.toJson(writer, value_.publisher)
        writer.name("platform")
        nullableStringAdapter.toJson(writer, value_.platform)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value_.brand)
        writer.name("event")
        dataPluginEventAdapter.toJson(writer, value_.event)
        writer.endObject()
    }
}
