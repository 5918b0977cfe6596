package com.velmevo.oneapps.sharedsdk.eventtracker.constants

/**
 * A constant whose analyticsName is the text sent to the tracking partners.
 */
interface AnalyticsConstant {
    val analyticsName: String
}
