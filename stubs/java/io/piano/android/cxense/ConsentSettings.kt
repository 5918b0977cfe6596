// Stand-in for the Piano cxense SDK (not served): whether the user's consent is required.
package io.piano.android.cxense

class ConsentSettings {
    var isConsentRequired = false
        private set

    fun consentRequired(required: Boolean): ConsentSettings {
        isConsentRequired = required
        return this
    }
}
