/*
 * Events for accepting or declining an account consent, keyed by consentId.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.accountconsent

interface AccountConsentEventTracker {
    fun accountConsentClickAccept(consentId: String)
    fun accountConsentClickDecline(consentId: String)
}
