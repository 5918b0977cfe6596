/*
 * Converts NEPLocationData to and from a JSON object holding an "adaptive" list and an optional
 * "progressive" list. Each list is handed to an element adapter that Moshi builds once in the
 * constructor. Reading looks up keys by their index in the options table, so that table's order
 * must match the branches in fromJson.
 */
package com.dratarel.agno.agnoplayer.data.repository

import com.dratarel.agno.agnoplayer.data.model.ProgressiveMedia
import com.dratarel.agno.agnoplayer.data.model.RemoteMedia
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JSON Adapter for NEPLocationData
 */
class NEPLocationDataJsonAdapter(moshi: Moshi) : JsonAdapter<NEPLocationData>() {
    /**
     * selectName returns 0 for "adaptive", 1 for "progressive" and -1 for any other key.
     */
    private val options = JsonReader.Options.of("adaptive", "progressive")

    private val listOfRemoteMediaAdapter: JsonAdapter<List<RemoteMedia>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            RemoteMedia::class.java
        ), emptySet(), "adaptive"
    )

    private val nullableListOfProgressiveMediaAdapter:
            JsonAdapter<List<ProgressiveMedia>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            ProgressiveMedia::class.java
        ), emptySet(), "progressive"
    )

    override fun fromJson(reader: JsonReader): NEPLocationData {
        var adaptive: List<RemoteMedia>? = null
        var progressive: List<ProgressiveMedia>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for adaptive fails at once; a repeated key simply
                // overwrites the earlier value.
                0 -> adaptive = listOfRemoteMediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "adaptive", "adaptive", reader
                )
                1 -> progressive = nullableListOfProgressiveMediaAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key's name and value are skipped together so the reader lands on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing adaptive key throws, while a missing progressive key leaves it null.
        return NEPLocationData(
            adaptive = adaptive ?: throw  Util.missingProperty("adaptive", "adaptive", reader),
            progressive = progressive
        )
    }

    override fun toJson(writer: JsonWriter, value: NEPLocationData?) {
        // Null is rejected rather than written; callers that need null output must wrap the
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("adaptive")
        listOfRemoteMediaAdapter.toJson(writer, value.adaptive)

        writer.name("progressive")
        nullableListOfProgressiveMediaAdapter.toJson(writer, value.progressive)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(NEPLocationData)"
    }
}
