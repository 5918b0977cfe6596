/*
 * Events of the password login flow: the password field being shown, taps on sign in, change
 * email, forgot password, cancel, back and contact us, and the login-by-email path with its open
 * and resend email taps. All take a nullable article id and, except loginShowOpenEmail, an
 * EventEntryPoint.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.loginflow

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventEntryPoint

interface LoginFlowEventTracker {
    fun loginShowPasswordField(articleId: String?, entryPoint: EventEntryPoint)
    fun loginPaywallTapSignIn(articleId: String?, entryPoint: EventEntryPoint)
    fun loginPaywallTapChangeEmail(articleId: String?, entryPoint: EventEntryPoint)
    fun loginPaywallTapForgotPassword(articleId: String?, entryPoint: EventEntryPoint)
    fun loginPaywallTapCancel(articleId: String?, entryPoint: EventEntryPoint)
    fun loginPaywallTapBack(articleId: String?, entryPoint: EventEntryPoint)
    fun loginPaywallTapContactUs(articleId: String?, entryPoint: EventEntryPoint)
    fun loginTapViaEmail(articleId: String?, entryPoint: EventEntryPoint)
    fun loginShowOpenEmail(articleId: String?)
    fun loginTapOpenEmail(articleId: String?, entryPoint: EventEntryPoint)
    fun loginTapResendEmail(articleId: String?, entryPoint: EventEntryPoint)
}
