/*
 * Holds one tab's link and title, plus an image URL that may be null.
 */
package com.dratarel.agno.agnoplayer.data.model.feed

data class JsonTab(
    val href: String,
    val imageUrlAndroidAuto: String?,
    val title: String
)
