/*
 * Converts NEPMediaAsset to and from JSON with Moshi. It uses one child adapter per field type,
 * all built once when the adapter is created and then reused. fromJson reads keys in any order
 * into local variables and matches them through the options table. It rejects JSON null for the
 * required fields. It then builds the object with the plain constructor, or, when any of metadata,
 * keywords or publishedStart was absent, reflectively through the defaults constructor so their
 * declared defaults apply. toJson writes the properties back under the same lowercase key names.
 */
package com.dratarel.agno.agnoplayer.data.repository

import com.dratarel.agno.agnoplayer.data.model.PlayerItemMetadata
import com.dratarel.agno.agnoplayer.data.model.Thumbnails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every child adapter is requested from moshi once, here in the property initializers, not on each
 * read or write.
 */
class NEPMediaAssetJsonAdapter(moshi: Moshi) : JsonAdapter<NEPMediaAsset>() {
    /**
     * selectName returns a key's index in this list, and the when branches in fromJson are
     * numbered to match, so reordering or inserting names means renumbering those branches.
     * Matching is exact, so a JSON key spelled "audioOnly" counts as unknown and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "account", "audioonly",
        "live", "title", "description", "poster", "datecreated", "duration", "adtag",
        "previewthumbnails", "locations", "metadata", "keywords", "publishedstart")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "audioOnly")

    /**
     * Built from the boxed Boolean type so that a JSON null for live is read as null instead of
     * being treated as a required primitive.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "live")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "duration")

    private val nullableThumbnailsAdapter: JsonAdapter<Thumbnails?> = moshi.adapter(Thumbnails::class.java,
        emptySet(), "previewThumbnails")

    private val nEPLocationDataAdapter: JsonAdapter<NEPLocationData> = moshi.adapter(NEPLocationData::class.java,
        emptySet(), "locations")

    private val listOfPlayerItemMetadataAdapter: JsonAdapter<List<PlayerItemMetadata>> = moshi.adapter(Types.newParameterizedType(List::class.java, PlayerItemMetadata::class.java),
        emptySet(), "metadata")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "keywords")

    /**
     * Caches the reflected defaults constructor after its first lookup. Concurrent first reads may
     * each perform the lookup, but they store equivalent constructors, so the last write winning
     * is harmless.
     */
    @Volatile
    private var constructorRef: Constructor<NEPMediaAsset>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${
            "NEPMediaAsset"}" + ")"

    override fun fromJson(reader: JsonReader): NEPMediaAsset {
        var id: String? = null
        var account: String? = null
        var audioOnly: Boolean? = null
        var live: Boolean? = null
        var title: String? = null
        var description: String? = null
        var poster: String? = null
        var dateCreated: String? = null
        var duration: Long? = null
        var adTag: String? = null
        var previewThumbnails: Thumbnails? = null
        var locations: NEPLocationData? = null
        var metadata: List<PlayerItemMetadata>? = null
        var keywords: List<String>? = null
        var publishedStart: String? = null
        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present id key holding JSON null throws unexpectedNull here. An absent key
                    // leaves id null, which missingProperty reports after the object ends.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    account = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("account",
                        "account", reader)
                }
                2 -> {
                    audioOnly = booleanAdapter.fromJson(reader)
                    if (audioOnly == null) {
                        throw Util.unexpectedNull("audioOnly", "audioonly", reader)
                    }
                }
                // Optional fields treat JSON null and an absent key alike, both leaving null, and
                // touch no mask bit because they have no default to apply.
                3 -> live = nullableBooleanAdapter.fromJson(reader)
                4 -> title = nullableStringAdapter.fromJson(reader)
                5 -> description = nullableStringAdapter.fromJson(reader)
                6 -> poster = nullableStringAdapter.fromJson(reader)
                7 -> dateCreated = nullableStringAdapter.fromJson(reader)
                8 -> {
                    duration = longAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull("duration", "duration", reader)
                    }
                }
                9 -> adTag = nullableStringAdapter.fromJson(reader)
                10 -> previewThumbnails = nullableThumbnailsAdapter.fromJson(reader)
                11 -> {
                    locations = nEPLocationDataAdapter.fromJson(reader)
                    if (locations == null) {
                        throw Util.unexpectedNull("locations", "locations", reader)
                    }
                }
                12 -> {
                    metadata = listOfPlayerItemMetadataAdapter.fromJson(reader)
                    if (metadata == null) {
                        throw Util.unexpectedNull("metadata", "metadata", reader)
                    }
                    // The bit is cleared only after the null check above, so a clear bit 12
                    // guarantees metadata is non-null. The metadata!! in the direct-constructor
                    // path relies on that.
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    keywords = nullableListOfStringAdapter.fromJson(reader)
                    // A JSON null for keywords still clears its bit, so an explicit null is passed
                    // through instead of being replaced by the constructor's default.
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    publishedStart = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
            }
        }
        reader.endObject()
        // 0xffff8fff is -1 with exactly bits 12 to 14 cleared, meaning all three defaulted fields
        // were present. Example: metadata and keywords present but publishedStart absent leaves
        // 0xffffcfff, which differs, so the reflective path runs and the still-set bit 14 makes
        // the constructor use publishedStart's default.
        if (mask0 == 0xffff8fff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return NEPMediaAsset(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                account = account ?: throw Util.missingProperty("account", "account", reader),
                audioOnly = audioOnly
                    ?: throw Util.missingProperty("audioOnly", "audioonly", reader),
                live = live,
                title = title,
                description = description,
                poster = poster,
                dateCreated = dateCreated,
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                adTag = adTag,
                previewThumbnails = previewThumbnails,
                locations = locations
                    ?: throw Util.missingProperty("locations", "locations", reader),
                metadata = metadata!!,
                keywords = keywords,
                publishedStart = publishedStart
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<NEPMediaAsset> =
                this.constructorRef ?: NEPMediaAsset::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaObjectType, String::class.java, String::class.java,
                    String::class.java, String::class.java, Long::class.javaPrimitiveType,
                    String::class.java, Thumbnails::class.java, NEPLocationData::class.java,
                    List::class.java, List::class.java, String::class.java, Integer::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The lookup above must list NEPMediaAsset's parameter types in declaration order,
            // followed by the Int mask and the marker type, or getDeclaredConstructor throws
            // NoSuchMethodException. Here mask0 selects which parameters take their defaults, and
            // the trailing null fills the marker slot. A null metadata is passed when it was
            // absent, since its set bit makes the constructor use the default instead.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                account ?: throw Util.missingProperty("account", "account", reader),
                audioOnly ?: throw Util.missingProperty("audioOnly", "audioonly", reader),
                live,
                title,
                description,
                poster,
                dateCreated,
                duration ?: throw Util.missingProperty("duration", "duration", reader),
                adTag,
                previewThumbnails,
                locations ?: throw Util.missingProperty("locations", "locations", reader),
                metadata,
                keywords,
                publishedStart,
                mask0,
                null
            )
        }
    }

    /**
     * Writes the fifteen keys in the same order as options. Whether keys with null values appear
     * in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: NEPMediaAsset?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("account")
        stringAdapter.toJson(writer, value_.account)
        writer.name("audioonly")
        booleanAdapter.toJson(writer, value_.audioOnly)
        writer.name("live")
        nullableBooleanAdapter.toJson(writer, value_.live)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value_.poster)
        writer.name("datecreated")
        nullableStringAdapter.toJson(writer, value_.dateCreated)
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.name("adtag")
        nullableStringAdapter.toJson(writer, value_.adTag)
        writer.name("previewthumbnails")
        nullableThumbnailsAdapter.toJson(writer, value_.previewThumbnails)
        writer.name("locations")
        nEPLocationDataAdapter.toJson(writer, value_.locations)
        writer.name("metadata")
        listOfPlayerItemMetadataAdapter.toJson(writer, value_.metadata)
        writer.name("keywords")
        nullableListOfStringAdapter.toJson(writer, value_.keywords)
        writer.name("publishedstart")
        nullableStringAdapter.toJson(writer, value_.publishedStart)
        writer.endObject()
    }
}
