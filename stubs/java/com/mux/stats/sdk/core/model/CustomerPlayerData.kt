// Stand-in for the Mux data SDK (not served): data about the player.
package com.mux.stats.sdk.core.model

class CustomerPlayerData {
    var environmentKey: String? = null
    var playerName: String? = null
    var playerVersion: String? = null
    var subPropertyId: String? = null
}
