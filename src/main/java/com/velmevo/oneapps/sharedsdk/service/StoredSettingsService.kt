/*
 * Persists the current user and session as JSON strings in a key-value Settings store, using
 * kotlinx.serialization. User data uses two keys: a type marker naming which UserData subtype was
 * saved, and the JSON body. getUserData reads the marker to pick the matching serializer, while
 * the logged-out object stores only the marker. Session info uses a single key. Decoding errors
 * from Json are not caught here, so they reach the caller.
 */
package com.velmevo.oneapps.sharedsdk.service

import com.velmevo.oneapps.sharedsdk.model.core.CiamLoggedInUserInfo
import com.velmevo.oneapps.sharedsdk.model.core.CiamLoggedoutUserInfo
import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.UserData
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo
import com.russhwolf.settings.Settings

import kotlinx.serialization.json.Json

class StoredSettingsService(private val settings: Settings, private val json: Json) {

    /**
     * The marker is read first, and a logged-out marker returns the singleton without looking at
     * any stored JSON.
     */
    fun getUserData(): UserData? {
        val storedOriginType = settings.getStringOrNull(key = ORIGIN_TYPE_KEY)
        if (storedOriginType == ORIGIN_TYPE_LOGGED_OUT) return CiamLoggedoutUserInfo
        val storedUserInfoJson = settings.getStringOrNull(USERINFO_KEY)
        return if (storedUserInfoJson != null) {
            // A missing marker is treated as UserInfo, while any marker other than the UserInfo
            // one decodes as CiamLoggedInUserInfo.
            when (storedOriginType) {
                null,
                ORIGIN_TYPE_USERINFO -> json.decodeFromString(UserInfo.serializer(), storedUserInfoJson)

                else -> json.decodeFromString(CiamLoggedInUserInfo.serializer(), storedUserInfoJson)
            }
        } else {
            null
        }
    }

    /**
     * Passing null removes only the JSON key and leaves the type marker in place.
     */
    fun putUserData(userData: UserData?) {
        if (userData == null) {
            settings.remove(key = USERINFO_KEY)
        } else {
            when (userData) {
                is UserInfo -> {
                    settings.putString(key = ORIGIN_TYPE_KEY, value = ORIGIN_TYPE_USERINFO)
                    settings.putString(
                        key = USERINFO_KEY,
                        value = json.encodeToString(UserInfo.serializer(), userData)
                    )
                }

                is CiamLoggedInUserInfo -> {
                    settings.putString(key = ORIGIN_TYPE_KEY, value = ORIGIN_TYPE_CIAM_USERINFO)
                    settings.putString(
                        key = USERINFO_KEY,
                        value = json.encodeToString(CiamLoggedInUserInfo.serializer(), userData)
                    )
                }

                is CiamLoggedoutUserInfo -> {
                    // Only the marker is written; any earlier JSON stays stored, but getUserData
                    // ignores it while this marker is set.
                    settings.putString(key = ORIGIN_TYPE_KEY, value = ORIGIN_TYPE_LOGGED_OUT)
                }
            }
        }
    }

    /**
     * Passing null removes the stored session; otherwise the previous value is overwritten with
     * the new JSON.
     */
    fun putSessionInfo(sessionInfo: SessionInfo?) {
        if (sessionInfo == null) {
            settings.remove(key = SESSION_KEY)
        } else {
            settings.putString(
                key = SESSION_KEY,
                value = json.encodeToString(SessionInfo.serializer(), sessionInfo)
            )
        }
    }

    /**
     * Returns null when nothing is stored; a stored string that does not match the SessionInfo
     * format makes decodeFromString throw.
     */
    fun getSessionInfo(): SessionInfo? {

        val storedSessionInfoJson = settings.getStringOrNull(SESSION_KEY)
        return if (storedSessionInfoJson != null) {
            json.decodeFromString(SessionInfo.serializer(), storedSessionInfoJson)
        } else {
            null
        }
    }

    /**
     * These strings are the persisted keys and marker values, so changing one leaves data written
     * under the old string unread.
     */
    companion object {
        private const val USERINFO_KEY = "StoredSettingsService.UserInfo"
        private const val ORIGIN_TYPE_KEY = "StoredSettingsService.UserDataType"
        private const val ORIGIN_TYPE_USERINFO = "StoredSettingsService.UserDataType.USERINFO"
        private const val ORIGIN_TYPE_CIAM_USERINFO =
            "StoredSettingsService.UserDataType.CIAM_USERINFO"
        private const val ORIGIN_TYPE_LOGGED_OUT =
            "StoredSettingsService.UserDataType.CIAM_LOGGED_OUT"

        private const val SESSION_KEY = "StoredSettingsService.Session"
    }
}
