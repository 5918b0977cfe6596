// Stand-in for the Gemius stream SDK (not served): data about an ad.
package com.gemius.sdk.stream

class AdData {
    enum class AdType { PROMO, SPONSOR, BREAK }

    var name: String? = null
    var duration: Int? = null
    var adType: AdType? = null
    var campaignClassification: String? = null
    var adFormat: Int? = null
    var quality: String? = null
    var resolution: String? = null
}
