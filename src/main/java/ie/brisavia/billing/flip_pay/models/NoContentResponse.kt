/*
 * Holds a success flag and matching JSON text, both defaulting to a successful result.
 */
package ie.brisavia.billing.flip_pay.models

data class NoContentResponse(val success: Boolean = true, val jsonString: String = "{ \"success\": true }")
