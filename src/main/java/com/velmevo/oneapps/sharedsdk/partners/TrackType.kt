package com.velmevo.oneapps.sharedsdk.partners

/**
 * Indicates whether an event or view should be tracked by one of the tracking partners
 *
 */
private enum class TrackType {
    /**
     * Private, so only code in this file can refer to these values.
     */
    EVENT,
    VIEW
}
