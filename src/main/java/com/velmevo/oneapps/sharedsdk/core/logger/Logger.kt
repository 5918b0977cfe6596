package com.velmevo.oneapps.sharedsdk.core.logger

/**
 * Receives the SDK's error and warning messages; the app may pass one to TrackingService.create.
 */
interface Logger {
    fun logError(message: String)
    fun logWarning(message: String)
}
