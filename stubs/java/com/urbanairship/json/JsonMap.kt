// Stand-in for the Urban Airship SDK (not served): a JSON object.
package com.urbanairship.json

public class JsonMap(private val map: Map<String, JsonValue>) : JsonSerializable {
    public operator fun get(key: String): JsonValue? = map[key]

    override fun toJsonValue(): JsonValue = JsonValue(this)

    override fun equals(other: Any?): Boolean = other is JsonMap && map == other.map

    override fun hashCode(): Int = map.hashCode()

    override fun toString(): String =
        map.entries.joinToString(",", "{", "}") { org.json.JSONObject.quote(it.key) + ":" + it.value }
}

public fun jsonMapOf(vararg fields: Pair<String, *>): JsonMap =
    JsonMap(fields.associate { it.first to JsonValue.wrap(it.second) })

public inline fun <reified T> JsonMap.requireField(key: String): T =
    this[key]?.value as? T ?: throw JsonException("Missing required field: '$key'")
