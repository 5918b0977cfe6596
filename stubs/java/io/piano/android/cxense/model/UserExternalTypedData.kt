// Stand-in for the Piano cxense SDK (not served): typed external data of a user (read by the in-tree JSON adapter).
package io.piano.android.cxense.model

class UserExternalTypedData(val type: String, val id: String, val items: List<ExternalTypedItem>)
