/*
 * Holds one feed entry, which can point to a Source and to a Template that nests further content.
 */
package com.dratarel.agno.agnoplayer.data.model.feed

data class Item(
    val imageUrl: String?,
    val source: Source? = null,
    val subtitle: String,
    val template: Template? = null,
    val title: String
)
