/*
 * Converts MediaMetaData to and from a JSON object with Moshi. Reading matches each key against a
 * fixed name table, hands the value to a child adapter for its type, and clears one bit of an int
 * mask for each property seen. After the object closes, the mask decides between calling the
 * primary constructor directly and calling a defaults-aware constructor that is looked up by
 * reflection once and cached. Writing sends every property, null or not, to its adapter under a
 * fixed key order. The child adapters are built once per instance from the Moshi passed in.
 */
package com.dratarel.agno.agnoplayer.data.model.media

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MediaMetaDataJsonAdapter(moshi: Moshi) : JsonAdapter<MediaMetaData>() {
  /**
   * The index of each name here is both its case number in fromJson and the mask bit it clears (1
   * shl index), so reordering or inserting names means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("audioOnly", "categories",
      "dateCreated", "dateCreatedUTC", "datePublishEnd", "datePublishStart", "description",
      "duration", "episodeName", "keywords", "live", "poster", "samVersion", "seriesName", "noAds",
      "title")

  /**
   * Used only for audioOnly, the one non-nullable property; fromJson turns a null result into an
   * exception.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "audioOnly")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "categories")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
      String::class.java, emptySet(), "dateCreated")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(
      Long::class.javaObjectType, emptySet(), "duration")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
    Boolean::class.javaObjectType, emptySet(), "live")

  /**
   * Cached defaults constructor; concurrent first calls may each look it up and write it, but they
   * all find the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<MediaMetaData>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("MediaMetaData").append(')')
    }


  override fun fromJson(reader: JsonReader): MediaMetaData {
    var audioOnly: Boolean? = false
    var categories: List<String>? = null
    var dateCreated: String? = null
    var dateCreatedUTC: String? = null
    var datePublishEnd: String? = null
    var datePublishStart: String? = null
    var description: String? = null
    var duration: Long? = null
    var episodeName: String? = null
    var keywords: List<String>? = null
    var live: Boolean? = null
    var poster: String? = null
    var samVersion: String? = null
    var seriesName: String? = null
    var noAds: Boolean? = null
    var title: String? = null
    // Every bit starts set and each key read clears bit (1 shl index). Example: if only audioOnly
    // and title appear, mask = 0xFFFFFFFF with bits 0 and 15 cleared = 0xFFFF7FFE, so the defaults
    // path below is taken.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the options index of the key, or -1 for a name not in the table.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for audioOnly throws with the property and JSON names and the reader's
          // path, instead of storing null.
          audioOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioOnly",
              "audioOnly", reader)
          mask = mask and (1.inv())
        }
        1 -> {
          // A key present with a JSON null value still clears its bit, so the property becomes
          // null rather than the class's default.
          categories = nullableListOfStringAdapter.fromJson(reader)
          mask = mask and (2.inv())
        }
        2 -> {
          dateCreated = nullableStringAdapter.fromJson(reader)
          mask = mask and (4.inv())
        }
        3 -> {
          dateCreatedUTC = nullableStringAdapter.fromJson(reader)
          mask = mask and (8.inv())
        }
        4 -> {
          datePublishEnd = nullableStringAdapter.fromJson(reader)
          mask = mask and (16.inv())
        }
        5 -> {
          datePublishStart = nullableStringAdapter.fromJson(reader)
          mask = mask and (32.inv())
        }
        6 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask = mask and (64.inv())
        }
        7 -> {
          duration = nullableLongAdapter.fromJson(reader)
          mask = mask and (128.inv())
        }
        8 -> {
          episodeName = nullableStringAdapter.fromJson(reader)
          mask = mask and (256.inv())
        }
        9 -> {
          keywords = nullableListOfStringAdapter.fromJson(reader)
          mask = mask and (512.inv())
        }
        10 -> {
          live = nullableBooleanAdapter.fromJson(reader)
          mask = mask and (1024.inv())
        }
        11 -> {
          poster = nullableStringAdapter.fromJson(reader)
          mask = mask and (2048.inv())
        }
        12 -> {
          samVersion = nullableStringAdapter.fromJson(reader)
          mask = mask and (4096.inv())
        }
        13 -> {
          seriesName = nullableStringAdapter.fromJson(reader)
          mask = mask and (8192.inv())
        }
        14 -> {
          noAds = nullableBooleanAdapter.fromJson(reader)
          mask = mask and (16384.inv())
        }
        15 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask = mask and (32768.inv())
        }
        -1 -> {
          // Unknown keys are dropped by skipping both the name and its whole value, so the loop
          // stays aligned on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the low 16 bits are ever cleared, so this value means every one of the 16 keys was
    // present and no defaults are needed.
    if (mask == 0xffff0000.toInt()) {
      return MediaMetaData(
          audioOnly = audioOnly as Boolean,
          categories = categories,
          dateCreated = dateCreated,
          dateCreatedUTC = dateCreatedUTC,
          datePublishEnd = datePublishEnd,
          datePublishStart = datePublishStart,
          description = description,
          duration = duration,
          episodeName = episodeName,
          keywords = keywords,
          live = live,
          poster = poster,
          samVersion = samVersion,
          seriesName = seriesName,
          noAds = noAds,
          title = title
      )
    } else {
      // Some key was missing: a constructor taking the 16 values plus the int mask and a marker
      // argument fills in its declared default for each parameter whose bit is still set.
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<MediaMetaData>? = constructorRef
      if (localConstructor == null) {
        // Parameter types must match the declaration exactly: primitive boolean for audioOnly,
        // boxed Long and Boolean for the nullable ones, then the Int mask and Moshi's constructor
        // marker class.
        localConstructor = MediaMetaData::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            List::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Long::class.javaObjectType,
            String::class.java,
            List::class.java,
            Boolean::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        this.constructorRef = localConstructor
      }
      // Arguments follow the options order, then the mask, then null for the marker parameter.
      return localConstructor.newInstance(
          audioOnly,
          categories,
          dateCreated,
          dateCreatedUTC,
          datePublishEnd,
          datePublishStart,
          description,
          duration,
          episodeName,
          keywords,
          live,
          poster,
          samVersion,
          seriesName,
          noAds,
          title,
          mask,
          null
      )
    }
  }

  /**
   * A null value_ throws; callers needing null output wrap this adapter with nullSafe(). Keys are
   * written in the same order as the options table.
   */
  override fun toJson(writer: JsonWriter, value_: MediaMetaData?): Unit = writer.run {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    beginObject()
    name("audioOnly")
    booleanAdapter.toJson(this, value_.audioOnly)
    name("categories")
    nullableListOfStringAdapter.toJson(this, value_.categories)
    name("dateCreated")
    nullableStringAdapter.toJson(this, value_.dateCreated)
    name("dateCreatedUTC")
    nullableStringAdapter.toJson(this, value_.dateCreatedUTC)
    name("datePublishEnd")
    nullableStringAdapter.toJson(this, value_.datePublishEnd)
    name("datePublishStart")
    nullableStringAdapter.toJson(this, value_.datePublishStart)
    name("description")
    nullableStringAdapter.toJson(this, value_.description)
    name("duration")
    nullableLongAdapter.toJson(this, value_.duration)
    name("episodeName")
    nullableStringAdapter.toJson(this, value_.episodeName)
    name("keywords")
    nullableListOfStringAdapter.toJson(this, value_.keywords)
    name("live")
    nullableBooleanAdapter.toJson(this, value_.live)
    name("poster")
    nullableStringAdapter.toJson(this, value_.poster)
    name("samVersion")
    nullableStringAdapter.toJson(this, value_.samVersion)
    name("seriesName")
    nullableStringAdapter.toJson(this, value_.seriesName)
    name("noAds")
    nullableBooleanAdapter.toJson(this, value_.noAds)
    name("title")
    nullableStringAdapter.toJson(this, value_.title)
    endObject()
  }
}
