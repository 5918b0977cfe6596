// Stand-in for the Piano cxense SDK (not served): one group/item entry of a user's external data.
package io.piano.android.cxense.model

class ExternalItem(val group: String, val item: String)
