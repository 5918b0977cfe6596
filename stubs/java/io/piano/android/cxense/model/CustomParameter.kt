// Stand-in for the Piano cxense SDK (not served): a custom key/value of an event.
package io.piano.android.cxense.model

class CustomParameter(val name: String, val item: String)
