/*
 * Reads and writes the JSON object {"items": [...]} as a PreviewResponse, with Moshi handling the
 * array and each element. Any other key is skipped, and items is required.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PreviewResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PreviewResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * The parameterized List<PreviewMediaData> type makes Moshi supply a list adapter whose
     * elements go through the PreviewMediaData adapter; an empty array gives an empty list, not an
     * error.
     */
    private val listOfPreviewMediaDataAdapter: JsonAdapter<List<PreviewMediaData>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PreviewMediaData::class.java),
            emptySet(), "items")

    /**
     * 37 is 21 for "GeneratedJsonAdapter(" plus 15 for "PreviewResponse" plus 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PreviewResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): PreviewResponse {
        reader.beginObject()
        var items: List<PreviewMediaData>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items = listOfPreviewMediaDataAdapter.fromJson(reader)
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched name is consumed before its value, so unknown keys never fail
                    // the read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without items, such as {}, throws missingProperty here; "items": null has
        // already thrown inside the loop.
        return PreviewResponse(
                items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PreviewResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfPreviewMediaDataAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
