// Stand-in for the Urban Airship SDK (not served): an object that can be written as JSON.
package com.urbanairship.json

public interface JsonSerializable {
    public fun toJsonValue(): JsonValue
}
