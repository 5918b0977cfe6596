/*
 * Converts between JSON objects with status and url keys and PreviewVideo, for Moshi. fromJson
 * collects both strings in any order, skipping other keys, and builds the object only once the
 * closing brace is read. toJson writes status and then url.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PreviewVideoJsonAdapter(moshi: Moshi) : JsonAdapter<PreviewVideo>() {
    /**
     * selectName returns 0 for "status" and 1 for "url", the indexes the when branches below rely
     * on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "url")

    /**
     * A single String adapter is used for both status and url.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "status")

    /**
     * 34 is 21 for "GeneratedJsonAdapter(" plus 12 for "PreviewVideo" plus 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PreviewVideo").append(')')
    }

    override fun fromJson(reader: JsonReader): PreviewVideo {
        reader.beginObject()
        var status: String? = null
        var url: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A present but null status fails here; a repeated status key keeps the last
                    // value.
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName must come before skipValue because an unmatched name is left
                    // unread.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"status": "ready"} the loop ends with url still null, so missingProperty is thrown
        // for url.
        return PreviewVideo(
                status = status ?: throw Util.missingProperty("status", "status", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PreviewVideo?) {
        // Writing null needs the nullSafe wrapper; this adapter only writes non-null objects.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
