/*
 * Turns a brand's Tealium account, profile and environment into the init parameter map through
 * toMap; MhTealiumConfig maps the SDK Environment onto Tealium's environment names.
 */
package com.velmevo.oneapps.sharedsdk.configuration

import com.velmevo.oneapps.sharedsdk.core.model.Environment

/**
 * Tealium account, profile and environment, handed to the Tealium platform at init.
 */
sealed class TealiumConfig(val account: String, val profile: String, val environment: String) {
    fun toMap(): Map<String, Any> = mapOf("account" to account, "profile" to profile, "environment" to environment)
}

class MhTealiumConfig(environment: Environment) : TealiumConfig(
    account = "TEALIUM_ACCOUNT",
    profile = "TEALIUM_PROFILE",
    environment = when (environment) {
        Environment.PROD -> "prod"
        /**
         * PREVIEW is sent as "qa"; the when has no else, so a new Environment value must be added
         * here.
         */
        Environment.PREVIEW -> "qa"
        Environment.DEV -> "dev"
    }
)
