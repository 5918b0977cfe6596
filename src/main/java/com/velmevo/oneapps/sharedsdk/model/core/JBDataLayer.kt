/*
 * Wraps a mutable string-keyed map as a data layer whose properties read and write entries keyed
 * by each property's name; toMap returns this same map, not a copy.
 */
package com.velmevo.oneapps.sharedsdk.model.core

public class JBDataLayer(
    override val map: MutableMap<String, Any?>,
) : SharedSDKDataLayer {

    // Missing keys read as null instead of throwing
    private val defaultMap = map.withDefault { null }

    public constructor() : this(mutableMapOf())
    /**
     * Runs the builder on the new instance so its property assignments fill the fresh map.
     */
    public constructor(builder: JBDataLayer.() -> Unit) : this(mutableMapOf()) {
        builder()
    }

    override fun toMap(): Map<String, Any?> = map
    /**
     * Copies only the top level, so setting a field on the clone leaves this map unchanged, while
     * the nested item maps stay shared.
     */
    public fun clone(): JBDataLayer = JBDataLayer(map.toMutableMap())

    public var eventaction: String? by defaultMap

    public var eventcategory: String? by defaultMap

    public var eventlabel: String? by defaultMap

    public var itemdescription: String? by defaultMap

    public var outputid: String? by defaultMap

    public var ga_event_name: String? by defaultMap

    public var method: String? by defaultMap

    public var link: String? by defaultMap

    /**
     * Reads an absent key as an empty list; assignments write to the same map under the key items.
     */
    public var items: List<Map<String,Any?>> by map.withDefault { emptyList<Map<String,Any?>>() }

}
