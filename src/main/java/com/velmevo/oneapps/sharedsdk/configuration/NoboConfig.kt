package com.velmevo.oneapps.sharedsdk.configuration

/**
 * The NOBO (audience measurement) client id of a brand, handed to the NOBO platform at init.
 */
sealed class NoboConfig(val clientId: String) {
    fun toMap(): Map<String, Any> = mapOf("clientId" to clientId)
}

object LimnlConfig : NoboConfig("LIMNL_NOBO_CLIENT_ID")
