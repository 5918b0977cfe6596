// Stand-in for the Urban Airship SDK (not served): a JSON value (string, number, boolean, map, list or null).
package com.urbanairship.json

public class JsonValue internal constructor(public val value: Any?) : JsonSerializable {
    public fun requireMap(): JsonMap = value as? JsonMap ?: throw JsonException("Expected a map: $this")

    override fun toJsonValue(): JsonValue = this

    override fun equals(other: Any?): Boolean = other is JsonValue && value == other.value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = when (value) {
        null -> "null"
        is String -> org.json.JSONObject.quote(value)
        else -> value.toString()
    }

    public companion object {
        /**
         * Unlike Airship's wrap, this wraps any other type as is and makes collections plain
         * lists.
         */
        @JvmStatic
        public fun wrap(value: Any?): JsonValue = when (value) {
            is JsonSerializable -> value.toJsonValue()
            is Map<*, *> -> JsonValue(JsonMap(value.entries.associate { it.key.toString() to wrap(it.value) }))
            is Collection<*> -> JsonValue(value.map { wrap(it) })
            else -> JsonValue(value)
        }
    }
}
