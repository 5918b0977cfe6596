/*
 * Reads and writes MediaData as a JSON object with the keys id, account, metadata and locations,
 * and gets adapters for nested values from the Moshi instance. Every field is required. A key
 * holding JSON null fails with unexpectedNull as soon as it is read, and a key still absent when
 * the object ends fails with missingProperty. Unknown keys are skipped, and a repeated key keeps
 * its last value.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Adapter to (de)serialize [MediaData].
 */
@Suppress("unused")
class MediaDataJsonAdapter(moshi: Moshi) : JsonAdapter<MediaData>() {
    private val options = JsonReader.Options.of(
        "id",
        "account",
        "metadata",
        "locations"
    )

    /**
     * This one adapter serves both id and account.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "id"
    )

    private val mediaMetaDataAdapter = moshi.adapter<MediaMetaData>(
        MediaMetaData::class.java,
        emptySet(),
        "metadata"
    )

    private val locationDataAdapter = moshi.adapter<LocationData>(
        LocationData::class.java,
        emptySet(),
        "locations"
    )

    override fun fromJson(reader: JsonReader): MediaData {
        reader.beginObject()
        var id: String? = null
        var account: String? = null
        var metadata: MediaMetaData? = null
        var locations: LocationData? = null

        while (reader.hasNext()) {
            // Indices follow the order of options: 0 is id, 1 is account, 2 is metadata and 3 is
            // locations, while -1 means an unrecognized name.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> account = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("account", "account", reader)
                2 -> metadata = mediaMetaDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata", "metadata", reader)
                3 -> locations = locationDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locations", "locations", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with id, account and metadata but no locations passes the loop, then
        // throws missingProperty for locations here.
        return MediaData(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            account = account ?: throw Util.missingProperty("account", "account", reader),
            metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
            locations = locations ?: throw Util.missingProperty("locations", "locations", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MediaData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all four keys in a fixed order, and nested values go through the same adapters
        // used for reading.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("account")
        stringAdapter.toJson(writer, value_.account)
        writer.name("metadata")
        mediaMetaDataAdapter.toJson(writer, value_.metadata)
        writer.name("locations")
        locationDataAdapter.toJson(writer, value_.locations)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(31).append("GeneratedJsonAdapter(").append("MediaData").append(')').toString()
}
