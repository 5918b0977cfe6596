// Stand-in for the Piano cxense SDK (not served): a user id of a given type.
package io.piano.android.cxense.model

class UserIdentity(val type: String, val id: String)
