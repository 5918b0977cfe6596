/*
 * Events of the registration flow: the form, its cancel, back, continue, contact and terms taps,
 * the email confirmation with open and resend, newsletter preferences, and completion. All take a
 * nullable article id; cancel, back, continue, contact and terms also take an EventOverlay.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.registrationflow

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventOverlay

interface RegistrationFlowEventTracker {
    fun registrationShow(articleId: String?)
    fun registrationTapCancel(articleId: String?, overlay: EventOverlay)
    fun registrationTapBack(articleId: String?, overlay: EventOverlay)
    fun registrationTapContinue(articleId: String?, overlay: EventOverlay)
    fun registrationTapOpenEmail(articleId: String?)
    fun registrationTapResendEmail(articleId: String?)
    fun registrationTapContact(articleId: String?, overlay: EventOverlay)
    fun registrationTapTerms(articleId: String?, overlay: EventOverlay)
    fun registrationShowEmailConfirmation(articleId: String?)
    fun registrationShowPreferences(articleId: String?)
    fun registrationTapNewsLettersConfirm(articleId: String?)
    fun registrationShowCompleted(articleId: String?)
    fun registrationTapCompleted(articleId: String?)
}
