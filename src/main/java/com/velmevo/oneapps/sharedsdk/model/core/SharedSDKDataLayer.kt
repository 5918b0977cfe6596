package com.velmevo.oneapps.sharedsdk.model.core

/**
 * A data layer: named tracking values kept in one map.
 */
interface SharedSDKDataLayer {
    val map: MutableMap<String, Any?>
    fun toMap(): Map<String, Any?>
}
