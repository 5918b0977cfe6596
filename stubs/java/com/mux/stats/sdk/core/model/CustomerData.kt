// Stand-in for the Mux data SDK (not served): the data that goes with a monitored player.
package com.mux.stats.sdk.core.model

class CustomerData {
    var customerPlayerData: CustomerPlayerData? = null
    var customerVideoData: CustomerVideoData? = null
    var customData: CustomData? = null
}
