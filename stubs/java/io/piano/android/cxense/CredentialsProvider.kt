// Stand-in for the Piano cxense SDK (not served): the account the SDK reports under.
package io.piano.android.cxense

interface CredentialsProvider {
    fun getApiKey(): String

    fun getUsername(): String

    fun getDmpPushPersistentId(): String
}
