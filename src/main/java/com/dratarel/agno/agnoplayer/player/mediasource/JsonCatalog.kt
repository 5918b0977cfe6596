/*
 * Gson target for one downloaded catalog, holding its audio items.
 */
package com.dratarel.agno.agnoplayer.player.mediasource

import com.dratarel.agno.agnoplayer.data.model.feed.Item

class JsonCatalog {
    var audioItems: List<Item> = ArrayList()
}
