/*
 * Formats an optional article id as a label suffix: "AB12" becomes "-ab12", and null or blank
 * becomes "", so templates can append it unconditionally.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

@JvmInline
value class DashedArticleId(
    private val _string: String?
) {
    val value: String
        get() {
            if (_string != null && _string.isNotBlank()) {
                return "-" + _string.lowercase()
            }

            return ""
        }

    override fun toString(): String {
        return value
    }
}
