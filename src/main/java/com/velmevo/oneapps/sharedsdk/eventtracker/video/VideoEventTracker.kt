/*
 * Contract for reporting a video action together with its data layer map.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.video

interface VideoEventTracker {
    fun trackVideoEvent(dataLayer: Map<String, Any?>, action: String)
}
