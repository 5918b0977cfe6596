/*
 * Wraps a list of JsonTab entries in one object.
 */
package com.dratarel.agno.agnoplayer.data.model.feed

data class Tabs(
    val tabs: List<JsonTab>
)
