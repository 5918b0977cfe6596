// Stand-in for the Gemius stream SDK (not served): data sent with an ad event.
package com.gemius.sdk.stream

class EventAdData {
    var autoPlay: Boolean? = null
    var adPosition: Int? = null
    var breakSize: Int? = null
    var resolution: String? = null
}
