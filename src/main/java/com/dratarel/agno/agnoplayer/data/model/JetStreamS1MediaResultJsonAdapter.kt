/*
 * Maps JetStreamS1MediaResult to and from a JSON object with one items array. The list adapter is
 * resolved from Moshi once, so each element goes through whatever adapter Moshi has for
 * JetstreamS1MediaAsset. fromJson throws when items is null or missing and skips any other key.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.dratarel.agno.agnoplayer.data.repository.JetstreamS1MediaAsset
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class JetStreamS1MediaResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JetStreamS1MediaResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * Types.newParameterizedType keeps the element type, which a plain List class would lose to
     * erasure.
     */
    private val listOfJetstreamS1MediaAssetAdapter =
        moshi.adapter<List<JetstreamS1MediaAsset>>(
            Types.newParameterizedType(
                List::class.java,
                JetstreamS1MediaAsset::class.java
            ),
            emptySet(),
            "items",
        )

    /**
     * The capacity of 44 is the length of GeneratedJsonAdapter(JetStreamS1MediaResult): 21 + 22 +
     * 1.
     */
    override fun toString(): String {
        return StringBuilder(44)
            .append("GeneratedJsonAdapter(").append("JetStreamS1MediaResult").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): JetStreamS1MediaResult {
        var items: List<JetstreamS1MediaAsset>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If items appears twice, the later array replaces the earlier one.
                0 -> items = listOfJetstreamS1MediaAssetAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array is accepted and gives an empty list; only an absent key throws here.
        return JetStreamS1MediaResult(
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: JetStreamS1MediaResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfJetstreamS1MediaAssetAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
