// Stand-in for the Gemius stream SDK (not served): data sent with a program event.
package com.gemius.sdk.stream

class EventProgramData {
    var autoPlay: Boolean? = null
    var partID: Int? = null
    var resolution: String? = null
    var volume: Int? = null
}
