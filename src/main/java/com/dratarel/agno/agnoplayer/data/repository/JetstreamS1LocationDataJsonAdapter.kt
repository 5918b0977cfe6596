/*
 * Reads and writes JetstreamS1LocationData as a JSON object with the keys adaptive and
 * progressive, using one Moshi list adapter for each element type. Reading accepts the keys in any
 * order and skips unknown ones. After the loop it requires that adaptive was present and not null,
 * while progressive may be missing or null. Writing always emits both keys.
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

class JetstreamS1LocationDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JetstreamS1LocationData>() {
    /**
     * selectName returns a key's index in this list, so the 0 and 1 branches below depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adaptive", "progressive")

    private val listOfRemoteMediaAdapter: JsonAdapter<List<RemoteMedia>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, RemoteMedia::class.java),
            setOf(),
            "adaptive"
        )

    private val nullableListOfProgressiveMediaAdapter: JsonAdapter<List<ProgressiveMedia>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProgressiveMedia::class.java),
            setOf(),
            "progressive"
        )

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("JetstreamS1LocationData")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): JetstreamS1LocationData {
        // Both start null so that a key which never appears can be detected after the loop.
        var adaptive: List<RemoteMedia>? = null
        var progressive: List<ProgressiveMedia>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here: {"adaptive":null} throws instead of giving an
                // empty list. A repeated key overwrites the earlier value.
                0 -> adaptive = listOfRemoteMediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "adaptive",
                    "adaptive",
                    reader
                )
                1 -> progressive = nullableListOfProgressiveMediaAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without adaptive, such as {"progressive":[]}, throws here; progressive stays
        // null if it is absent.
        return JetstreamS1LocationData(
            adaptive = adaptive ?: throw Util.missingProperty("adaptive", "adaptive", reader),
            progressive = progressive
        )
    }

    override fun toJson(writer: JsonWriter, value_: JetstreamS1LocationData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("adaptive")
        listOfRemoteMediaAdapter.toJson(writer, value_.adaptive)
        // progressive is written even when it is null, and its list adapter decides how that null
        // is encoded.
        writer.name("progressive")
        nullableListOfProgressiveMediaAdapter.toJson(writer, value_.progressive)
        writer.endObject()
    }
}
