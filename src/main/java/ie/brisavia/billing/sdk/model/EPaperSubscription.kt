/*
 * Mutable holder for e-paper access, defaulting to no access, alias or pin.
 */
package ie.brisavia.billing.sdk.model

data class EPaperSubscription(
    var access: Boolean = false,
    var alias: String? = null,
    var pin: Long? = null
)
