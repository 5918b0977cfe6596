/*
 * Names the overlay screens of the password-reset and registration flows, each a singleton
 * EventOverlay carrying its analytics name. PasswordReset and Registration are plain grouping
 * objects, not overlays themselves, so a reference reads like EventOverlay.Registration.Birthday.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

sealed class EventOverlay(val name: String) {
    object PasswordReset {
        object ForgotPassword : EventOverlay("forgot-password")
        object ChooseNewPassword : EventOverlay("choose-new-password")
        object ResetPasswordSuccess : EventOverlay("reset-password-success")
    }

    object Registration {
        object EmailConfirmation : EventOverlay("email-confirmation")
        object Address : EventOverlay("address")
        object Birthday : EventOverlay("birthday")
        object Password : EventOverlay("password")
        object Name : EventOverlay("name")
        object PhoneNumber : EventOverlay("phonenumber")
        object Completed : EventOverlay("completed-registration")
        object NewsLetters : EventOverlay("newsletter-preferences")
    }
}
