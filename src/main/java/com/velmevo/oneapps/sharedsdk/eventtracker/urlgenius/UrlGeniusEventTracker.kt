/*
 * URL Genius link fetching: its start, its result, each link handling attempt, and errors.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.urlgenius

interface UrlGeniusEventTracker {
    fun urlGeniusFetch()
    fun urlGeniusFetched(success: Boolean)
    fun urlGeniusLinkHandleAttempt(link: String?, success: Boolean)
    fun urlGeniusError()
}
