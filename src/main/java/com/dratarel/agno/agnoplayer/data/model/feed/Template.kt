/*
 * Lets an Item nest further Section and Item lists, so feed content can recurse to any depth.
 */
package com.dratarel.agno.agnoplayer.data.model.feed

data class Template(
    val sections: List<Section>? = null,
    val items: List<Item>? = null,
    val type: String
)
