/*
 * Carries a type string with Section and Item lists that stay null unless they are passed in.
 */
package com.dratarel.agno.agnoplayer.data.model.feed

data class TabContent(
    val type: String,
    val sections: List<Section>? = null,
    val items: List<Item>? = null,
    val tabTitle: String = ""
)
