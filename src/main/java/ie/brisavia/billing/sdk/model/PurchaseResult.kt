/*
 * Mutable purchase outcome: a success flag plus an optional message.
 */
package ie.brisavia.billing.sdk.model

data class PurchaseResult(var success: Boolean, var message : String? = null) {

}
