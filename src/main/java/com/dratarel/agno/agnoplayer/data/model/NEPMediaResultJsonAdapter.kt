/*
 * Reads and writes NEPMediaResult as a JSON object with a single items key, and hands the array to
 * a Moshi adapter for List<NEPMediaAsset>. fromJson ignores any other keys and throws when items
 * is absent or null; toJson writes just that key.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.dratarel.agno.agnoplayer.data.repository.NEPMediaAsset
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NEPMediaResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NEPMediaResult>() {

    private val options: JsonReader.Options = JsonReader.Options.of("items")
    /**
     * Built from a parameterized List type so Moshi resolves an element adapter for NEPMediaAsset
     * rather than a raw list.
     */
    private val listOfNEPMediaAssetAdapter: JsonAdapter<List<NEPMediaAsset>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, NEPMediaAsset::class.java),
            emptySet(),
            "items"
        )

    override fun toString(): String = "GeneratedJsonAdapter(NEPMediaResult)"

    override fun fromJson(reader: JsonReader): NEPMediaResult {
        var items: List<NEPMediaAsset>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> items = listOfNEPMediaAssetAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("items", "items", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object such as {"count": 3} with no items key reaches here with items still null and
        // throws through Util.missingProperty.
        return NEPMediaResult(
            items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NEPMediaResult?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("items")
        listOfNEPMediaAssetAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
