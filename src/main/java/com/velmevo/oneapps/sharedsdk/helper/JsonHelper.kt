/*
 * Turns a map of loosely typed values into JSON elements. It handles null, Long, Int, String,
 * Boolean, and lists whose first element is a String, Int or Long. Other values are dropped. The
 * result is returned with its keys in sorted order.
 */
package com.velmevo.oneapps.sharedsdk.helper

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

internal class JsonHelper {
    companion object {
        fun serializeMap(map: Map<String, Any?>): Map<String, JsonElement> {
            val serialized = mutableMapOf<String, JsonElement>()
            try {
                for (entry in map.entries) {
                    val value = entry.value
                    val jsonValue: JsonElement? =
                        when (value) {
                            // A null value is kept as JsonNull instead of being dropped.
                            null -> JsonNull
                            is Long -> Json.encodeToJsonElement(Long.serializer(), value)
                            is Int -> Json.encodeToJsonElement(Int.serializer(), value)
                            is String -> Json.encodeToJsonElement(String.serializer(), value)
                            is Boolean -> Json.encodeToJsonElement(Boolean.serializer(), value)
                            is List<*> ->
                                when {
                                    // An empty list becomes an empty JSON array.
                                    value.isEmpty() -> Json.encodeToJsonElement(ListSerializer(String.serializer()), value as List<String>)
                                    // Only the first element decides the element serializer. If a
                                    // later element has a different type, the cast fails, and the
                                    // exception ends the whole loop.
                                    value.first() is String -> Json.encodeToJsonElement(ListSerializer(String.serializer()), value as List<String>)
                                    value.first() is Int -> Json.encodeToJsonElement(ListSerializer(Int.serializer()), value as List<Int>)
                                    value.first() is Long -> Json.encodeToJsonElement(ListSerializer(Long.serializer()), value as List<Long>)
                                    // Lists of other element types are skipped silently
                                    else -> continue
                                }
                            else -> {
                                // Unsupported types give null, which leads to the log line below.
                                null
                            }
                        }
                    if (jsonValue != null) {
                        serialized.put(entry.key, jsonValue)
                    } else {
                        // The !! cannot fail here, because null values were already turned into
                        // JsonNull.
                        println(
                            "Could not serialize value of type " +
                                "${value!!::class.simpleName} with value $value",
                        )
                    }
                }
            } catch (e: Throwable) {
                // Entries serialized before the exception are still returned.
                println("Error serializing map: $e")
            }
            // Sorting gives a fixed key order, so {b=1, a=2} comes back as {a=2, b=1}. toMap keeps
            // that order.
            return serialized.toList()
                .sortedBy { (key) -> key }
                .toMap()
        }
    }
}
