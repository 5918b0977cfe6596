package com.velmevo.oneapps.sharedsdk

/**
 * The data string is what gets reported as accesswalltype.
 */
internal enum class WallType(val data: String) {
    NONE("none"),
    PLUS("plus")
}
