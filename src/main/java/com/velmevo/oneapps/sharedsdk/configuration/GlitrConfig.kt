package com.velmevo.oneapps.sharedsdk.configuration

import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.core.model.Environment
import com.velmevo.oneapps.sharedsdk.core.model.toBrandInfo

/**
 * Where the Glitr partner posts events and views, and the attention time service its heartbeats.
 */
class GlitrConfig(val eventUrl: String, val viewUrl: String, val heartbeatUrl: String)

// The Glitr host; the system property "sharedsdk.glitr.host" points it elsewhere (e.g. a local server).
private fun glitrHost(): String = System.getProperty("sharedsdk.glitr.host") ?: "https://glitr.velmevo.example"

fun getGlitrConfig(brand: Brand, environment: Environment): GlitrConfig {
    val base = "${glitrHost()}/${environment.data}/${brand.toBrandInfo(environment).analyticsBrandCode}"
    return GlitrConfig(eventUrl = "$base/event", viewUrl = "$base/view", heartbeatUrl = "$base/heartbeat")
}
