// Stand-in for the Urban Airship SDK (not served): a JSON value that does not have the expected form.
package com.urbanairship.json

public class JsonException(message: String) : Exception(message)
