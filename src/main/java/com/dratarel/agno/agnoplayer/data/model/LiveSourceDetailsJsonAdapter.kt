/*
 * Converts LiveSourceDetails to and from a JSON object with snake_case keys, using a string
 * adapter, a primitive boolean adapter and a second string adapter whose nulls are kept. fromJson
 * reads keys in any order into local variables, matching each key by its position in options. It
 * builds the object after endObject and throws if stream_source_type, provider, is_live or
 * livestream_id never appeared. toJson writes all ten keys in the fixed order of options.
 */
package com.dratarel.agno.agnoplayer.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiveSourceDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveSourceDetails>() {

    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering
     * this list means renumbering every branch there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "stream_source_type", "provider", "is_live", "poster",
        "live_offline_message", "livestream_id", "poster_timestamp",
        "title", "source_url", "resolve_url"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "streamSourceType")
    /**
     * Asks for the primitive boolean class, and javaPrimitiveType is nullable in Kotlin's
     * signature, hence the !!.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isLive")
    /**
     * Looked up with the same String class as stringAdapter; it counts as nullable only because
     * fromJson stores its null results instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "poster")

    override fun toString(): String = "GeneratedJsonAdapter(LiveSourceDetails)"

    override fun fromJson(reader: JsonReader): LiveSourceDetails {
        var streamSourceType: String? = null
        var provider: String? = null
        var isLive: Boolean? = null
        var poster: String? = null
        var liveOfflineMessage: String? = null
        var livestreamId: String? = null
        var posterTimestamp: String? = null
        var title: String? = null
        var sourceUrl: String? = null
        var resolveUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so two provider entries leave the
            // second one.
            when (reader.selectName(options)) {
                0 -> streamSourceType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("streamSourceType", "stream_source_type", reader)
                1 -> provider = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("provider", "provider", reader)
                2 -> isLive = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isLive", "is_live", reader)
                3 -> poster = nullableStringAdapter.fromJson(reader)
                4 -> liveOfflineMessage = nullableStringAdapter.fromJson(reader)
                5 -> livestreamId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("livestreamId", "livestream_id", reader)
                6 -> posterTimestamp = nullableStringAdapter.fromJson(reader)
                7 -> title = nullableStringAdapter.fromJson(reader)
                8 -> sourceUrl = nullableStringAdapter.fromJson(reader)
                9 -> resolveUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // -1 means the key is not in options, such as an extra "duration" field;
                    // skipping both name and value keeps the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A required field still null here was never present, so Util.missingProperty throws; an
        // object holding every key except livestream_id fails at that argument only after the
        // whole object has been read.
        return LiveSourceDetails(
            streamSourceType = streamSourceType ?: throw Util.missingProperty("streamSourceType", "stream_source_type", reader),
            provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
            isLive = isLive ?: throw Util.missingProperty("isLive", "is_live", reader),
            poster = poster,
            liveOfflineMessage = liveOfflineMessage,
            livestreamId = livestreamId ?: throw Util.missingProperty("livestreamId", "livestream_id", reader),
            posterTimestamp = posterTimestamp,
            title = title,
            sourceUrl = sourceUrl,
            resolveUrl = resolveUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: LiveSourceDetails?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("stream_source_type")
        stringAdapter.toJson(writer, value_.streamSourceType)
        writer.name("provider")
        stringAdapter.toJson(writer, value_.provider)
        writer.name("is_live")
        booleanAdapter.toJson(writer, value_.isLive)
        // Nullable fields always get a name written; whether a null value then appears as null or
        // is dropped with its name depends on the writer's serializeNulls setting.
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("live_offline_message")
        nullableStringAdapter.toJson(writer, value_.liveOfflineMessage)
        writer.name("livestream_id")
        stringAdapter.toJson(writer, value_.livestreamId)
        writer.name("poster_timestamp")
        nullableStringAdapter.toJson(writer, value_.posterTimestamp)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("source_url")
        nullableStringAdapter.toJson(writer, value_.sourceUrl)
        writer.name("resolve_url")
        nullableStringAdapter.toJson(writer, value_.resolveUrl)
        writer.endObject()
    }
}
