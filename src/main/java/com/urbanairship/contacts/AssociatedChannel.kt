/*
 * Holds one channel associated with a contact as an ID plus a ChannelType, reads and writes it as
 * a JSON map, and gives it value equality over both fields.
 */
package com.urbanairship.contacts

import androidx.core.util.ObjectsCompat
import com.urbanairship.json.JsonSerializable
import com.urbanairship.json.JsonValue
import com.urbanairship.json.jsonMapOf
import com.urbanairship.json.requireField

/**
 * A channel associated to a contact.
 */
public class AssociatedChannel internal constructor(
    public val channelId: String,
    public val channelType: ChannelType
) : JsonSerializable {

    /** @hide */
    internal constructor(json: JsonValue) : this(
        channelId = json.requireMap().requireField(CHANNEL_ID_KEY),
        channelType = ChannelType.valueOf(json.requireMap().requireField(CHANNEL_TYPE_KEY))
    )

    /** @hide */
    override fun toJsonValue(): JsonValue = jsonMapOf(
        CHANNEL_TYPE_KEY to channelType.toString(),
        CHANNEL_ID_KEY to channelId
    ).toJsonValue()

    /**
     * Two instances are equal only when both channelId and channelType match, which keeps equals
     * consistent with hashCode so instances work as set members and map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssociatedChannel) return false
        if (channelId != other.channelId) return false
        if (channelType != other.channelType) return false
        return true
    }

    override fun hashCode(): Int = ObjectsCompat.hash(channelId, channelType)

    override fun toString(): String =
        "AssociatedChannel(channelId='$channelId', channelType=$channelType)"

    public companion object {
        /**
         * These key names are shared by the JSON constructor and toJsonValue, so a written map
         * reads back. The type is written with toString and read with ChannelType.valueOf, so an
         * unknown type name throws.
         */
        private const val CHANNEL_ID_KEY = "channel_id"
        private const val CHANNEL_TYPE_KEY = "channel_type"
    }
}
