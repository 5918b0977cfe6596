/*
 * Reads and writes LocationData as a JSON object with the keys progressive and adaptive, and skips
 * any other key. fromJson records which keys it saw in a bit mask. When both keys appear, it calls
 * the primary constructor. Otherwise it reflectively calls the default-arguments constructor,
 * cached in constructorRef, so each absent list takes the class default.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter to (de)serialize [LocationData].
 */
class LocationDataJsonAdapter(moshi: Moshi) : JsonAdapter<LocationData>() {
    /**
     * selectName returns indices in this order, 0 for progressive and 1 for adaptive, matching the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "progressive",
            "adaptive"
        )
    private val nullableListOfProgressiveLocationAdapter: JsonAdapter<List<ProgressiveLocation>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ProgressiveLocation::class.java
            ), emptySet(), "progressive"
        )
    private val listOfSourceAdapter: JsonAdapter<List<Source>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Source::class.java
            ), emptySet(), "adaptive"
        )

    override fun toString(): String =
        StringBuilder(34).append("GeneratedJsonAdapter(").append("LocationData").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): LocationData {
        var mask: Int
        reader.beginObject()
        var progressive: List<ProgressiveLocation>? = null
        var adaptive: List<Source>? = null
        // All bits set means every parameter takes its default, and each key found clears its bit.
        // With both keys present, -1 and ~1 and ~2 gives -4.
        mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit, so progressive becomes null
                    // rather than the empty-list default.
                    progressive = nullableListOfProgressiveLocationAdapter.fromJson(reader)
                    mask = mask and 0x0001.inv()
                }
                1 -> {
                    // adaptive is non-nullable, so a JSON null fails here instead of falling back
                    // to the default.
                    adaptive = listOfSourceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "adaptive", "adaptive", reader
                    )

                    mask = mask and 0x0002.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask == -4) {
            LocationData(progressive = progressive, adaptive = adaptive!!)
        } else {
            // Missing fields: let the synthetic default-arguments constructor fill them in
            val localConstructor: Constructor<LocationData>? = this.constructorRef
            // The constructor is looked up on first use and then reused from the volatile field.
            // Example: if only progressive is present, the mask is -2 and bit 1 stays set, so the
            // constructor gives adaptive its empty-list default.
            if (localConstructor == null) {
                LocationData::class.java.getDeclaredConstructor(
                    List::class.java,
                    List::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            } else {
                localConstructor
            }.newInstance(
                progressive,
                adaptive, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LocationData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("progressive")
        nullableListOfProgressiveLocationAdapter.toJson(writer, value_.progressive)
        writer.name("adaptive")
        listOfSourceAdapter.toJson(writer, value_.adaptive)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<LocationData>? = null
}
