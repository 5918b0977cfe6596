// Stand-in for the Didomi consent SDK (not served): what initialize is given.
package io.didomi.sdk

class DidomiInitializeParameters(val apiKey: String, val noticeId: String? = null)
