/*
 * Converts between JSON objects and JetstreamS1MediaAsset values with Moshi, mapping lowercase
 * JSON keys such as "audioonly" and "previewthumbnails" to camel-case properties. fromJson reads
 * the object once, matches each key by its position in options and stores it in a local. It then
 * builds the asset through the plain constructor, or through Kotlin's default-arguments
 * constructor when some defaulted properties were absent; that constructor is found by reflection
 * and cached in constructorRef. toJson writes all fifteen keys in a fixed order, and the per-type
 * adapters are resolved once at construction and reused for every call.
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

class JetstreamS1MediaAssetJsonAdapter(
    moshi: Moshi
): JsonAdapter<JetstreamS1MediaAsset>() {
    /**
     * selectName returns an index into this list, so the when branches in fromJson depend on this
     * exact order; reordering or inserting a name means renumbering those branches and, for the
     * last three keys, their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "account", "audioonly",
            "live", "title", "description", "poster", "datecreated", "duration", "adtag",
            "previewthumbnails", "locations", "publishedstart", "metadata", "keywords")

    /**
     * Used only for id, so a null there is rejected in fromJson, while nullableStringAdapter below
     * serves all seven optional string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "account")

    /**
     * Primitive adapter for audioonly, the one required flag; live below uses the boxed type so
     * that it can stay null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "audioOnly")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "live")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "duration")

    private val nullableThumbnailsAdapter: JsonAdapter<Thumbnails?> =
            moshi.adapter(Thumbnails::class.java, emptySet(), "previewThumbnails")

    private val jetstreamS1LocationDataAdapter: JsonAdapter<JetstreamS1LocationData> =
            moshi.adapter(JetstreamS1LocationData::class.java, emptySet(), "locations")

    /**
     * A JSON null for metadata is rejected in fromJson, even though the key may be left out
     * entirely.
     */
    private val listOfPlayerItemMetadataAdapter: JsonAdapter<List<PlayerItemMetadata>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PlayerItemMetadata::class.java),
                    emptySet(), "metadata")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                    "keywords")

    /**
     * Capacity 43 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 21
     * for the type name and 1 for ')'.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("JetstreamS1MediaAsset").append(')') }

    @Volatile
    private var constructorRef: Constructor<JetstreamS1MediaAsset>? = null

    /**
     * Every property starts as null so that a missing required key can be detected at the end; a
     * repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): JetstreamS1MediaAsset {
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
        var locations: JetstreamS1LocationData? = null
        var publishedStart: String? = null
        var metadata: List<PlayerItemMetadata>? = null
        var keywords: List<String>? = null
        // All 32 bits start set. Bits 12, 13 and 14 are the parameter positions of publishedStart,
        // metadata and keywords, and each is cleared when its key is read; a bit left set tells
        // the default-arguments constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for id fails here at once, while an absent id is only
                    // reported as missing after the whole object has been read.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                }
                1 -> {
                    account = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    audioOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioOnly",
                            "audioonly", reader)
                }
                3 -> {
                    live = nullableBooleanAdapter.fromJson(reader)
                }
                4 -> {
                    title = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    description = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    dateCreated = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    duration = nullableLongAdapter.fromJson(reader)
                }
                9 -> {
                    adTag = nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    previewThumbnails = nullableThumbnailsAdapter.fromJson(reader)
                }
                11 -> {
                    // Like id and audioonly, locations has no default, so it must be present and
                    // non-null.
                    locations = jetstreamS1LocationDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locations",
                            "locations", reader)
                }
                12 -> {
                    publishedStart = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is null, so an explicit null replaces
                    // the default, while an absent key keeps it.
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    metadata = listOfPlayerItemMetadataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata",
                            "metadata", reader)
                    // The bit is cleared only after the null check, so the fast path below can
                    // cast metadata without testing it for null.
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }
                14 -> {
                    keywords = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFBFFF.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole nested object or array, so an unknown key with a
                    // structured value leaves the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFF8FFF has exactly bits 12 to 14 cleared, meaning all three defaulted keys appeared.
        // For example, with metadata and keywords but no publishedstart, mask0 is 0xFFFF9FFF, bit
        // 12 is still set, and the reflective path gives publishedStart its default.
        return if (mask0 == 0xFFFF8FFF.toInt()) {
            JetstreamS1MediaAsset(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                account = account,
                audioOnly = audioOnly ?: throw Util.missingProperty("audioOnly", "audioonly",
                        reader),
                live = live,
                title = title,
                description = description,
                poster = poster,
                dateCreated = dateCreated,
                duration = duration,
                adTag = adTag,
                previewThumbnails = previewThumbnails,
                locations = locations ?: throw Util.missingProperty("locations", "locations",
                        reader),
                publishedStart = publishedStart,
                metadata = metadata as List<PlayerItemMetadata>,
                keywords = keywords
            )
        } else {
            // The parameter types must match the default-arguments constructor exactly: the
            // fifteen properties in declaration order, then the Int mask and the marker type;
            // audioOnly is a primitive boolean and live a boxed one, matching their nullability.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<JetstreamS1MediaAsset> = this.constructorRef ?:
            JetstreamS1MediaAsset::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java,
                    Long::class.javaObjectType, String::class.java, Thumbnails::class.java,
                    JetstreamS1LocationData::class.java, String::class.java, List::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The required properties are still checked here because the mask covers only the
            // defaulted ones; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    account,
                    audioOnly ?: throw Util.missingProperty("audioOnly", "audioonly", reader),
                    live,
                    title,
                    description,
                    poster,
                    dateCreated,
                    duration,
                    adTag,
                    previewThumbnails,
                    locations ?: throw Util.missingProperty("locations", "locations", reader),
                    publishedStart,
                    metadata,
                    keywords,
                    mask0, /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * Every key is written on each call in the same order as options, and null values are passed
     * to the nested adapters unchanged.
     */
    override fun toJson(writer: JsonWriter, value_: JetstreamS1MediaAsset?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("account")
        nullableStringAdapter.toJson(writer, value_.account)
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
        nullableLongAdapter.toJson(writer, value_.duration)
        writer.name("adtag")
        nullableStringAdapter.toJson(writer, value_.adTag)
        writer.name("previewthumbnails")
        nullableThumbnailsAdapter.toJson(writer, value_.previewThumbnails)
        writer.name("locations")
        jetstreamS1LocationDataAdapter.toJson(writer, value_.locations)
        writer.name("publishedstart")
        nullableStringAdapter.toJson(writer, value_.publishedStart)
        writer.name("metadata")
        listOfPlayerItemMetadataAdapter.toJson(writer, value_.metadata)
        writer.name("keywords")
        nullableListOfStringAdapter.toJson(writer, value_.keywords)
        writer.endObject()
    }
}
