/*
 * Provides a device identifier that is created once and then reused: the first read of deviceUuid
 * in an instance looks it up in settings, and if none is stored it generates a random UUID and
 * saves it.
 */
package com.velmevo.oneapps.sharedsdk.helper

import com.russhwolf.settings.Settings
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

internal abstract class BaseDeviceInformation(private val settings: Settings) : IDeviceInformation {
    @OptIn(ExperimentalUuidApi::class)
    override val deviceUuid: String by lazy {
        // Later instances read the saved string back, so the identifier stays the same as long as
        // the settings store keeps it.
        settings.getStringOrNull(PREFERENCE_GUID_KEY) ?: run {
            val uuid = Uuid.random().toString()
            settings.putString(PREFERENCE_GUID_KEY, uuid)
            uuid
        }
    }

    companion object {
        private const val PREFERENCE_GUID_KEY = "PREFERENCE_GUID_KEY"
    }
}
