package com.velmevo.oneapps.sharedsdk.core.model

/**
 * App information.
 *
 * @property appVersion The app's version.
 * @property appCode The app code.
 * @property environment The base environment of this app.
 * @property environmentValue The tracking environment if one was given, otherwise the data of
 * [environment].
 */
public data class AppInfo(
    public val appVersion: String,
    public val appCode: String,
    public val environment: Environment
) {
    /**
     * Declared outside the primary constructor, so equals, hashCode, toString and copy ignore it,
     * and copy() drops it.
     */
    private var trackingEnvironment: String? = null

    public constructor(appVersion: String, appCode: String, cueEnvironment: CueEnvironment) :
            this(appVersion, appCode, cueEnvironment.baseEnvironment) {
        trackingEnvironment = cueEnvironment.trackingName
    }

    /**
     * Falls back to environment.data when no tracking name was set, e.g. PROD gives "prod".
     */
    public val environmentValue: String
        get() = trackingEnvironment ?: environment.data
}
