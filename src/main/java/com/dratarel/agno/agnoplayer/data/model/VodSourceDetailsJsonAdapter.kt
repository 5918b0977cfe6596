/*
 * Converts VodSourceDetails to and from a JSON object through Moshi. Reading matches each key
 * against a fixed name list by index, keeps two required string fields that may be neither null
 * nor missing, accepts three optional strings, and skips unknown keys. Writing emits the same five
 * keys in list order.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VodSourceDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VodSourceDetails>() {
    /**
     * selectName returns the position in this list, so the when branches in fromJson depend on
     * this order; reordering names would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stream_source_type", "provider",
        "title", "source_url", "resolve_url")

    /**
     * Serves both required fields; a null from it makes fromJson throw unexpectedNull at that key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        kotlin.collections.emptySet(), "streamSourceType")

    /**
     * Shared by title, source_url and resolve_url; a JSON null simply leaves the local null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, kotlin.collections.emptySet(), "title")

    override fun toString(): String {
        val adapterName = StringBuilder(38)
            .apply {
                append("GeneratedJsonAdapter(")
                append("VodSourceDetails")
                append(')')
            }.toString()
        return adapterName
    }

    override fun fromJson(reader: JsonReader): VodSourceDetails {
        var streamSourceType: String? = null
        var provider: String? = null
        var title: String? = null
        var source_url: String? = null
        var resolve_url: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> streamSourceType = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("streamSourceType", "stream_source_type", reader)
                1 -> provider = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("provider", "provider", reader)
                2 -> title = this.nullableStringAdapter.fromJson(reader)
                3 -> source_url = this.nullableStringAdapter.fromJson(reader)
                4 -> resolve_url = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown name and its value must be consumed so the reader lands on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Missing required keys are only detected here, after the whole object is read; for
        // example {"provider":"x"} fails on streamSourceType.
        return VodSourceDetails(streamSourceType ?: throw Util.missingProperty("streamSourceType",
            "stream_source_type", reader), provider ?: throw Util.missingProperty("provider",
            "provider", reader), title, source_url, resolve_url)
    }

    override fun toJson(writer: JsonWriter, value: VodSourceDetails?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stream_source_type")
        this.stringAdapter.toJson(writer, value.streamSourceType)
        writer.name("provider")
        this.stringAdapter.toJson(writer, value.provider)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value.title)
        writer.name("source_url")
        this.nullableStringAdapter.toJson(writer, value.sourceUrl)
        writer.name("resolve_url")
        this.nullableStringAdapter.toJson(writer, value.resolveUrl)
        writer.endObject()
    }
}
