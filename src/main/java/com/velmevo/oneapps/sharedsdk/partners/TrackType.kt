package com.velmevo.oneapps.sharedsdk.partners

/**
 * Indicates whether an event or view should be tracked by one of the tracking partners
 *
 */
internal enum class TrackType {
    /**
     * Internal, so only code in this module can refer to these values.
     */
    EVENT,
    VIEW
}
