/*
 * Users being logged out or in, and the login popup being shown, dismissed or tapped.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.refreshtoken

interface RefreshTokenEventTracker {
    fun loggedOutUser()
    fun showLoginPopup()
    fun popupLoginDismiss()
    fun popupLoginCta()
    fun loggedInUser()
}
