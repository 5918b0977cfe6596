/*
 * Events of the password reset flow, from the contact, cancel and back taps through the
 * confirmation email to choosing a new password and the success screen. Every method takes an
 * EventEntryPoint; contact, cancel and back also take an EventOverlay, and a nullable article id
 * comes with the first six methods except back.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.passwordresetflow

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventEntryPoint
import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventOverlay

interface PasswordResetFlowEventTracker {
    fun passwordResetTapContactUs(entryPoint: EventEntryPoint, overlay: EventOverlay, articleId: String?)
    fun passwordResetShowConfirmation(entryPoint: EventEntryPoint, articleId: String?)
    fun passwordResetTapOpenEmail(entryPoint: EventEntryPoint, articleId: String?)
    fun passwordResetTapCancel(entryPoint: EventEntryPoint, overlay: EventOverlay, articleId: String?)
    fun passwordResetTapBack(entryPoint: EventEntryPoint, overlay: EventOverlay)
    fun passwordResetTapResendEmail(entryPoint: EventEntryPoint, articleId: String?)
    fun passwordResetShowChooseNewPassword(entryPoint: EventEntryPoint)
    fun passwordResetTapChangePassword(entryPoint: EventEntryPoint)
    fun passwordResetShowSuccess(entryPoint: EventEntryPoint)
    fun passwordResetSuccessTapContinue(entryPoint: EventEntryPoint)
}
