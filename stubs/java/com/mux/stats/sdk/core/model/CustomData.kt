// Stand-in for the Mux data SDK (not served): free custom dimensions.
package com.mux.stats.sdk.core.model

class CustomData {
    var customData1: String? = null
    var customData2: String? = null
}
