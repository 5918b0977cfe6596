/*
 * Groups Item values under a title that can be reassigned after the section is built.
 */
package com.dratarel.agno.agnoplayer.data.model.feed

data class Section(
    val displayType: String,
    val imageUrl: String,
    val items: List<Item>,
    val subTitle: String,
    var title: String
)
