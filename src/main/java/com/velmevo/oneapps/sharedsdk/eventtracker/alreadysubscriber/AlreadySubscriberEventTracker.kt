/*
 * Taps on the already-subscriber help page, each with a nullable article id; OneAppsEventTracker
 * inherits them.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.alreadysubscriber

interface AlreadySubscriberEventTracker {
    fun helpPageTapLoginEmail(articleId: String?)
    fun helpPageTapLoginAnotherEmail(articleId: String?)
    fun helpPageActivateDigitalAccess(articleId: String?)
    fun helpPageTapContactUs(articleId: String?)
    fun helpPageTapBack(articleId: String?)
}
