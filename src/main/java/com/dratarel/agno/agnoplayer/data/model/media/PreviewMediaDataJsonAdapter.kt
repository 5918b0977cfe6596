/*
 * Converts between JSON objects and PreviewMediaData for Moshi, reading five required keys and
 * writing them back in a fixed order. fromJson walks the object once and matches each key against
 * the options table. It hands each value to one of three nested adapters. It builds the result
 * only after endObject, so a missing key is found only once the whole object has been read. toJson
 * writes the same keys through the same adapters, and all adapters are resolved once in the
 * constructor and reused on every call.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PreviewMediaDataJsonAdapter(moshi: Moshi) : JsonAdapter<PreviewMediaData>() {
    /**
     * Key order here fixes the indexes selectName returns, from "id" at 0 to "locations" at 4,
     * matching the when branches below; reordering one without the other would put values into the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "account", "poster",
            "previewvideo", "locations")

    /**
     * One String adapter serves id, account and poster alike.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    private val previewVideoAdapter: JsonAdapter<PreviewVideo> =
            moshi.adapter(PreviewVideo::class.java, emptySet(), "previewvideo")

    private val locationDataAdapter: JsonAdapter<LocationData> =
            moshi.adapter(LocationData::class.java, emptySet(), "locations")

    /**
     * Capacity 38 is the exact length of the result: 21 characters of "GeneratedJsonAdapter(", 16
     * of "PreviewMediaData" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PreviewMediaData").append(')')
    }

    override fun fromJson(reader: JsonReader): PreviewMediaData {
        reader.beginObject()
        // Each field starts null, meaning "not seen yet"; a key repeated in the input simply
        // overwrites the earlier value.
        var id: String? = null
        var account: String? = null
        var poster: String? = null
        var previewVideo: PreviewVideo? = null
        var locationData: LocationData? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a present key fails here at once, whereas an
                    // absent key fails only after the loop.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    account = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("account", "account", reader)
                }
                2 -> {
                    poster = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("poster", "poster", reader)
                }
                3 -> {
                    previewVideo = previewVideoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("previewvideo", "previewvideo", reader)
                }
                4 -> {
                    locationData = locationDataAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("locations", "locations", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so it must be skipped before its
                    // value; this lets extra keys pass without error.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys may arrive in any order, and only here is each required field checked, so an object
        // missing, for example, poster throws missingProperty even if every other key was valid.
        return PreviewMediaData(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                account = account ?: throw Util.missingProperty("account", "account", reader),
                poster = poster ?: throw Util.missingProperty("poster", "poster", reader),
                previewvideo = previewVideo ?: throw Util.missingProperty("previewvideo",
                        "previewvideo", reader),
                locations = locationData ?: throw Util.missingProperty("locations", "locations",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PreviewMediaData?) {
        // Null cannot be written as an object here; callers that may hold null need the nullSafe
        // wrapper the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("account")
        stringAdapter.toJson(writer, value_.account)
        writer.name("poster")
        stringAdapter.toJson(writer, value_.poster)
        writer.name("previewvideo")
        previewVideoAdapter.toJson(writer, value_.previewvideo)
        writer.name("locations")
        locationDataAdapter.toJson(writer, value_.locations)
        writer.endObject()
    }
}
