/*
 * Reads and writes AudioSourceDetails as JSON with Moshi. Both directions share one options table
 * holding the five JSON key names. A non-null string adapter handles the two required fields, and
 * a nullable one handles the three optional fields. Reading fills local variables one key at a
 * time, then checks the required ones before building the object. Writing emits the keys one after
 * another.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [com.dratarel.agno.agnoplayer.data.model.AudioSourceDetails]
 */
class AudioSourceDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AudioSourceDetails>() {

    /**
     * The position of each name is the index that selectName returns, so the when branches 0 to 4
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "stream_source_type",
        "provider",
        "title",
        "source_url",
        "resolve_url"
    )

    /**
     * This adapter rejects JSON null, so it serves only the required stream source type and
     * provider.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "streamSourceType")

    /**
     * This adapter accepts JSON null and is used for title, source URL and resolve URL.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("AudioSourceDetails")
        append(')')
    }

    override fun fromJson(reader: JsonReader): AudioSourceDetails {
        var streamSourceType: String? = null
        var provider: String? = null
        var title: String? = null
        var sourceUrl: String? = null
        var resolveUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> {
                    // streamSourceType
                    streamSourceType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "streamSourceType",
                            "stream_source_type",
                            reader
                        )
                }

                1 -> {
                    // provider
                    provider = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("provider", "provider", reader)
                }

                2 -> {
                    // title
                    title = nullableStringAdapter.fromJson(reader)
                }

                3 -> {
                    // sourceUrl
                    sourceUrl = nullableStringAdapter.fromJson(reader)
                }

                4 -> {
                    // resolveUrl
                    resolveUrl = nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Handle missing required parameters
        if (streamSourceType == null) {
            // A required key that never appeared fails here, after the object is closed; an
            // explicit null fails earlier, inside the loop.
            throw Util.missingProperty("streamSourceType", "stream_source_type", reader)
        }
        if (provider == null) {
            throw Util.missingProperty("provider", "provider", reader)
        }

        // Optional keys that were absent leave their fields null.
        return AudioSourceDetails(
            streamSourceType = streamSourceType,
            provider = provider,
            title = title,
            sourceUrl = sourceUrl,
            resolveUrl = resolveUrl
        )
    }

    override fun toJson(writer: JsonWriter, value: AudioSourceDetails?) {
        // Null is refused; to write a null value, callers must wrap the adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table.
        writer.beginObject()
        writer.name("stream_source_type")
        stringAdapter.toJson(writer, value.streamSourceType)

        writer.name("provider")
        stringAdapter.toJson(writer, value.provider)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)

        writer.name("source_url")
        nullableStringAdapter.toJson(writer, value.sourceUrl)

        writer.name("resolve_url")
        nullableStringAdapter.toJson(writer, value.resolveUrl)

        writer.endObject()
    }
}
