/*
 * Names the places an authentication flow can start from; name is used directly as the event
 * category.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

sealed class EventEntryPoint(val name: String) {
    object ConversionWall : EventEntryPoint("conversionwall")
    object RefreshToken : EventEntryPoint("refreshtoken")
    object Settings : EventEntryPoint("settings")
    object Unknown : EventEntryPoint("unknown")
}
