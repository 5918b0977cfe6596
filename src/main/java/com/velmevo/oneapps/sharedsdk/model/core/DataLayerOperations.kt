package com.velmevo.oneapps.sharedsdk.model.core

/**
 * A new DataLayer holding this layer's values, overwritten by the other layer's values of the same key.
 */
operator fun DataLayer.plus(other: SharedSDKDataLayer): DataLayer = DataLayer((map + other.map).toMutableMap())

/**
 * Replaces each "{key}" in link with the value of that key in dataLayer (e.g. "{articleid}").
 */
fun JBDataLayer.withReplacedLinkPlaceholders(dataLayer: DataLayer): JBDataLayer = apply {
    link = link?.let { link ->
        dataLayer.map.entries.fold(link) { acc, (key, value) -> acc.replace("{$key}", value?.toString() ?: "") }
    }
}
