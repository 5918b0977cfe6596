/*
 * Access request body in which only device_type and os must be given, and the other fields take
 * defaults.
 */
package ie.brisavia.billing.flip_pay.models

 data class AccessRequest(
  var device_type: String,
  var os: String,
  var receipt_token: String? = null,
  val badge: String = "app",
  val auto_purchase: Boolean = false,
  val purchase_history_sku_codes: Array<String> = emptyArray()
 ): RequestBody()
