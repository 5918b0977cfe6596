/*
 * Font size choices whose toString gives the analytics name, for example "large".
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

enum class FontSize(override val analyticsName: String) : AnalyticsConstant {
    SMALL("small"),
    MEDIUM("medium"),
    LARGE("large");

    override fun toString(): String {
        return analyticsName
    }
}
