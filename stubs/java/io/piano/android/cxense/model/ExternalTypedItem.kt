// Stand-in for the Piano cxense SDK (not served): one group/item entry of a user's typed external data.
package io.piano.android.cxense.model

class ExternalTypedItem(val group: String, val item: String)
