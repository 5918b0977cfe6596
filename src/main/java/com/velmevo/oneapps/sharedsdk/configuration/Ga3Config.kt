package com.velmevo.oneapps.sharedsdk.configuration

/**
 * Which data layer key goes into which Google Analytics 3 custom dimension (key to dimension index).
 */
sealed class Ga3Config {
    open val mappingSpec: Map<String, Int> = mapOf(
        "pagetype" to 1,
        "pagesectionname" to 2,
        "articleid" to 3,
        "articletitle" to 4,
        "articleauthor" to 5,
        "pagesecure" to 6,
        "loginstatus" to 7,
        "subscriptionstatus" to 8,
        "deviceuuid" to 9,
        "sessionid" to 10,
        "viewid" to 11,
        "eventcategory" to 12,
        "eventaction" to 13,
        "eventlabel" to 14,
    )
}

object WortGa3Config : Ga3Config()
object VirguleGa3Config : Ga3Config()
object ContactoGa3Config : Ga3Config()
object LuxTimesGa3Config : Ga3Config()
