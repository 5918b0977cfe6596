/*
 * Models a media item with a position, and turns arrays of items to and from JSON in which each
 * item is wrapped in an object whose key names its subtype. The deserializer reads the whole array
 * as a tree and converts each recognised entry to its subtype. The serializer writes each item
 * under a tag chosen from its runtime class.
 */
package ie.brisavia.model.article.media

import android.os.Parcelable
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import kotlinx.parcelize.Parcelize
import java.io.IOException

@Parcelize
open class MediaItem(
        open val position: Int = -1
) : Parcelable {

    /**
     * Input that is not an array gives an empty result. One element can add several items, one for
     * each recognised key. Entries with an unknown key whose value has no "embed" field are
     * dropped.
     */
    class ArrayDeserializer : JsonDeserializer<Array<MediaItem>>() {
        @Throws(IOException::class)
        override fun deserialize(
                jp: JsonParser,
                ctxt: DeserializationContext
        ): Array<MediaItem> {
            val mList = mutableListOf<MediaItem>()
            // Reading the full tree first lets each entry be converted later with treeToValue,
            // without working on the live parser.
            val node: JsonNode = jp.codec.readTree(jp)
            if (!node.isArray) {
                return arrayOf()
            }
            val iterator = node.elements() ?: return arrayOf()
            while (iterator.hasNext()) {
                val iter = iterator.next().fields() ?: continue
                while (iter.hasNext()) {
                    val entry = iter.next()
                    when (entry.key) {
                        "imageGallery" -> mList.add(jp.codec.treeToValue(entry.value, ImageGallery::class.java))
                        "teaserImage" -> mList.add(jp.codec.treeToValue(entry.value, TeaserImage::class.java))
                        "video" -> mList.add(jp.codec.treeToValue(entry.value, Video::class.java))
                        else -> {
                            if (entry.value.has("embed")) // any other entry holding an "embed" field is an Embed
                                mList.add(jp.codec.treeToValue(entry.value, Embed::class.java))
                        }
                    }
                }
            }
            return mList.toTypedArray()
        }
    }

    class ArraySerializer : JsonSerializer<Array<MediaItem>>() {
        @Throws(IOException::class)
        override fun serialize(
                value: Array<MediaItem>,
                jgen: JsonGenerator,
                provider: SerializerProvider
        ) {
            jgen.writeStartArray()
            for (mediaItem in value) {
                mediaItem?.let {
                    jgen.writeStartObject()
                    // Subclasses are checked before their parents. TeaserImage extends
                    // ImageGallery and Video extends Embed, so swapping the order would tag them
                    // with the parent's key.
                    val tag = when(mediaItem){
                        is TeaserImage -> "teaserImage"
                        is ImageGallery -> "imageGallery"
                        is Video -> "video"
                        is Embed -> "embed"
                        else -> "unknown"
                    }
                    // The value is written by the serializer for its runtime class under the
                    // chosen key.
                    jgen.writeObjectField(tag, mediaItem)
                    jgen.writeEndObject()
                }
            }
            jgen.writeEndArray()
        }
    }
}
