// Stand-in for the Piano cxense SDK (not served): a user id from an outside system.
package io.piano.android.cxense.model

class ExternalUserId(val userType: String, val userId: String)
