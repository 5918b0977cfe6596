// Stand-in for the Piano cxense SDK (not served): the SDK's settings.
package io.piano.android.cxense

class CxenseConfiguration {
    var credentialsProvider: CredentialsProvider? = null
    val consentSettings = ConsentSettings()
}
