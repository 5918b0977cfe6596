/*
 * Wraps a mutable string-keyed map as a media analytics data layer. Each property is delegated to
 * that map, so reading or writing a property reads or writes the entry under the property's name.
 * toMap returns the same map view, so property writes made after the call still show up in it. The
 * nested enum lists event action strings.
 */
package com.velmevo.oneapps.sharedsdk.model.core

class MediaDataLayer(override val map: MutableMap<String, Any?>) : SharedSDKDataLayer {

    constructor() : this(mutableMapOf())
    /**
     * The builder runs after the primary constructor and all delegates are set up, so assignments
     * inside it land in the map.
     */
    constructor(builder: MediaDataLayer.() -> Unit) : this(mutableMapOf()) {
        apply(builder)
    }

    /**
     * With this default, a missing key reads as null instead of throwing NoSuchElementException,
     * and writes still go to the underlying map.
     */
    private val defaultMap = map.withDefault { null }

    var eventaction: String? by defaultMap
    var eventcategory: String? by defaultMap
    var eventlabel: String? by defaultMap
    var fulllength: String? by defaultMap

    //Media data
    var mediatitle: String? by defaultMap
    var mediapublicationdateinutc: String? by defaultMap
    var mediabrand: String? by defaultMap
    var mediaid: String? by defaultMap
    var mediaaccount: String? by defaultMap
    var mediacategory: String? by defaultMap
    var mediatags: String? by defaultMap
    var mediaformat: String? by defaultMap
    var mediaadtag: String? by defaultMap
    var mediaadprogress: String? by defaultMap
    var mediaprogress: String? by defaultMap
    var mediaaderror: String? by defaultMap
    /**
     * This uses its own default wrapper, so a missing key reads as true rather than null.
     */
    var ismediaevent: Boolean by map.withDefault { true }
    var mediaowner: String? by defaultMap
    var playerid: String? by defaultMap

    override fun toMap(): Map<String, Any?> {
        // Returns the live wrapper rather than a copy.
        return defaultMap
    }

    enum class MediaEventAction(val eventAction: String) {
        UNIQUE_PLAY("uniquePlay"),
        CONTENT_PLAY("contentPlay"),
        PLAY("play"),
        PERCENT_10("10-percent"),
        PERCENT_20("20-percent"),
        PERCENT_30("30-percent"),
        PERCENT_40("40-percent"),
        PERCENT_50("50-percent"),
        PERCENT_60("60-percent"),
        PERCENT_70("70-percent"),
        PERCENT_80("80-percent"),
        PERCENT_90("90-percent"),
        PERCENT_100("100-percent"),
        PAUSE("pause"),
        AD_BEGIN("adbegin"),
        AD_FIRSTQUARTILE("adfirstquartile"),
        AD_MIDPOINT("admidpoint"),
        AD_THIRDQUARTILE("adthirdquartile"),
        AD_END("adend"),
        AD_SKIP("adskip")
    }
}
