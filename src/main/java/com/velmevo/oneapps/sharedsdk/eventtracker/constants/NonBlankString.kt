/*
 * Wraps an optional string so that value is null whenever the input is null or blank, and the
 * unchanged text otherwise.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

@JvmInline
value class NonBlankString(
    private val _value: String?
) {
    val value: String?
        get() {
            if (_value != null && _value.isBlank().not()) {
                return _value
            }

            return null
        }

    override fun toString(): String {
        return value.toString()
    }
}
